// Stand-in for the unserved library com.devlomi.record_view: told when a cancelled recording has been thrown away.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
