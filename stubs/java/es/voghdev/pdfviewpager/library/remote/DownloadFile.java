// Stand-in for the unserved library es.voghdev.pdfviewpager: downloads a URL to a file and tells a Listener how it went.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onFailure(Error e);

        void onProgressUpdate(long progress, long total);
    }
}
