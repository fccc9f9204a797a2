// Stand-in for the unserved library es.voghdev.pdfviewpager: a PagerAdapter showing each page of a local PDF file as an image (android.graphics.pdf.PdfRenderer).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    /** pdfPath: an absolute path, or a file name in the cache directory (where downloads are kept). */
    public PDFPagerAdapter(Context context, String pdfPath, Window window) {
        this.context = context;
        try {
            File file = new File(pdfPath);
            if (!file.isAbsolute() || !file.exists()) {
                file = new File(context.getCacheDir(), pdfPath);
            }
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            close();
        }
    }

    @Override
    public int getCount() {
        try {
            return renderer == null ? 0 : renderer.getPageCount();
        } catch (Exception | LinkageError e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = container.getWidth() > 0 ? container.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        imageView.setImageBitmap(renderPage(position, width));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
        }
        renderer = null;
        descriptor = null;
    }

    private synchronized Bitmap renderPage(int index, int width) {
        if (renderer == null || width <= 0) {
            return null;
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            int height = Math.max(1, Math.round(width * page.getHeight() / (float) Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }
}
