/*
 * Wraps a lesson's material, test and video beans from StoreDetailData together with a selected
 * flag. The flag defaults to false and is changed only through setSelected. Any of the three
 * content references may be null; this class does not require one to be set.
 */
package com.lorlavio.example.student.dao;

public class PlaylistData {
    private StoreDetailData.CourseBean.LessonsBean.MaterialBean material;
    private StoreDetailData.CourseBean.LessonsBean.TestBean test;
    private StoreDetailData.CourseBean.LessonsBean.VideoBean video;
    /**
     * Plain state with no change notification; anything displaying it must refresh itself after
     * setSelected.
     */
    private boolean selected;

    public StoreDetailData.CourseBean.LessonsBean.MaterialBean getMaterial() {
        return material;
    }

    public void setMaterial(StoreDetailData.CourseBean.LessonsBean.MaterialBean material) {
        this.material = material;
    }

    public StoreDetailData.CourseBean.LessonsBean.TestBean getTest() {
        return test;
    }

    public void setTest(StoreDetailData.CourseBean.LessonsBean.TestBean test) {
        this.test = test;
    }

    public StoreDetailData.CourseBean.LessonsBean.VideoBean getVideo() {
        return video;
    }

    public void setVideo(StoreDetailData.CourseBean.LessonsBean.VideoBean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
