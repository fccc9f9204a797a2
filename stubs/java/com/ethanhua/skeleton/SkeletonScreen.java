// Stand-in for the unserved library com.ethanhua.skeleton: a loading skeleton shown over a view, hidden again by hide().
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
