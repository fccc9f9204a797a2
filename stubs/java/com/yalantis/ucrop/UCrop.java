// Stand-in for com.yalantis:ucrop (the image crop screen): the served build's crop screen is built on the old support library, whose resources aapt rejects beside androidx. Asks for the crop as an activity result; the answer names the cropped file.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Intent request = new Intent();

    private UCrop(Uri source, Uri destination) {
        request.putExtra(EXTRA_INPUT_URI, source);
        request.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        request.putExtra("com.yalantis.ucrop.AspectRatioX", x);
        request.putExtra("com.yalantis.ucrop.AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        request.putExtra("com.yalantis.ucrop.MaxSizeX", width);
        request.putExtra("com.yalantis.ucrop.MaxSizeY", height);
        return this;
    }

    public UCrop withOptions(Options options) {
        request.putExtras(options.options);
        return this;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    /** Starts the crop screen (com.yalantis.ucrop.UCropActivity, named only) for a result. */
    public void start(Activity activity, int requestCode) {
        request.setClassName(activity, "com.yalantis.ucrop.UCropActivity");
        activity.startActivityForResult(request, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        private final Bundle options = new Bundle();

        public void setToolbarColor(int color) { options.putInt("com.yalantis.ucrop.ToolbarColor", color); }
        public void setStatusBarColor(int color) { options.putInt("com.yalantis.ucrop.StatusBarColor", color); }
        public void setHideBottomControls(boolean hide) { options.putBoolean("com.yalantis.ucrop.HideBottomControls", hide); }
        public void setShowCropFrame(boolean show) { options.putBoolean("com.yalantis.ucrop.ShowCropFrame", show); }
        public void setShowCropGrid(boolean show) { options.putBoolean("com.yalantis.ucrop.ShowCropGrid", show); }
        public void setFreeStyleCropEnabled(boolean enabled) { options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", enabled); }
    }
}
