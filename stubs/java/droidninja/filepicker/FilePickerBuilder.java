// Stand-in for the unserved library droidninja.filepicker: opens the system picker for the asked types; the paths come back in onActivityResult as SELECTED_DOCS / SELECTED_PHOTOS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import droidninja.filepicker.models.sort.SortingTypes;

public class FilePickerBuilder {

    private static final String[] DOC_EXTENSIONS = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};

    private int maxCount = 1;
    private String title;
    private boolean docSupport = true;
    private final Set<String> fileTypes = new LinkedHashSet<>();
    private boolean imagePicker = true;
    private boolean videoPicker = false;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The system picker cannot preselect files; the list is only accepted. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        return this;
    }

    /** The system picker brings its own look; the theme is only accepted. */
    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        this.docSupport = enable;
        return this;
    }

    /**
     * The title is ignored here and only the MIME types are kept; the library shows these
     * extensions under a tab of that title in its document picker.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        if (extensions != null) {
            for (String extension : extensions) {
                String mime = mimeOf(extension);
                if (mime != null) {
                    fileTypes.add(mime);
                }
            }
        }
        return this;
    }

    /**
     * Ignored here; the library shows a select-all control when this is true.
     */
    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    /** The system picker sorts by itself. */
    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    /** The system picker keeps the screen's orientation. */
    public FilePickerBuilder withOrientation(int orientation) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        this.videoPicker = enable;
        return this;
    }

    /** The system picker offers the camera where the device has one. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    /**
     * Ignored here; the library's photo picker lists GIFs only when this is true.
     */
    public FilePickerBuilder showGifs(boolean show) {
        return this;
    }

    /**
     * Ignored here; the library groups photos by folder when this is true.
     */
    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        this.imagePicker = enable;
        return this;
    }

    /**
     * Ignored here; the library draws this drawable on its camera tile.
     */
    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public void pickFile(Activity activity, int requestCode) {
        Set<String> types = new LinkedHashSet<>(fileTypes);
        if (docSupport) {
            for (String extension : DOC_EXTENSIONS) {
                types.add(mimeOf(extension));
            }
        }
        start(activity, requestCode, types, FilePickerActivity.KEY_SELECTED_DOCS);
    }

    public void pickPhoto(Activity activity, int requestCode) {
        Set<String> types = new LinkedHashSet<>();
        if (imagePicker || !videoPicker) {
            types.add("image/*");
        }
        if (videoPicker) {
            types.add("video/*");
        }
        start(activity, requestCode, types, FilePickerActivity.KEY_SELECTED_PHOTOS);
    }

    private void start(Activity activity, int requestCode, Set<String> types, String resultKey) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        activity.startActivityForResult(intent, requestCode);
    }

    private static String mimeOf(String extension) {
        if (extension == null) {
            return null;
        }
        String ext = extension.trim().toLowerCase();
        while (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime;
        }
        switch (ext) {
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "txt":
                return "text/plain";
            default:
                return ext.isEmpty() ? null : "application/octet-stream";
        }
    }
}
