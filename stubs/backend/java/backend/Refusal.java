package backend;

/** A call that the backend stand-in refuses, as the real server would: answered with this HTTP code and reason. */
class Refusal extends Exception {
    final int code;

    Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}
