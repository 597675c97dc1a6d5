package ael.PinchZoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shows the book image named by the intent extra "imageSRC" (a file path, as the reader builds it
 * from the chapter's folder and the img src) on a black screen. The image
 * first fits the screen; two fingers zoom it (up to five times the fitted size) and one finger
 * moves it. Back closes the screen.
 */
public class PinchZoomImageActivity extends Activity {

	static final float MAX_ZOOM = 5f;

	ImageView imageView;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	ScaleGestureDetector scaleDetector;
	PointF last = new PointF();
	boolean dragging = false;
	float zoom = 1f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		setContentView(imageView);

		bitmap = loadImage(getIntent().getStringExtra("imageSRC"));
		if (bitmap == null) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					fitImage();
				}
			}
		});

		scaleDetector = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
						factor = newZoom / zoom;
						zoom = newZoom;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInView();
						return true;
					}
				});

		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					last.set(event.getX(), event.getY());
					dragging = true;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// a second finger: the scale detector takes over
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (dragging && !scaleDetector.isInProgress()) {
						matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
						keepInView();
					}
					last.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					dragging = false;
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Decodes the image; an escaped path ("my%20image.png", as an src may be written) is tried
	 * decoded when the path as given does not exist.
	 */
	Bitmap loadImage(String src) {
		if (src == null || src.length() == 0) {
			return null;
		}
		String path = src;
		if (!new File(path).exists()) {
			try {
				String decoded = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
				if (new File(decoded).exists()) {
					path = decoded;
				}
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return BitmapFactory.decodeFile(path);
	}

	/** Scales the image to fit the view and centres it. */
	void fitImage() {
		int vw = imageView.getWidth();
		int vh = imageView.getHeight();
		if (bitmap == null || vw == 0 || vh == 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		float fitScale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		zoom = 1f;
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((vw - bitmap.getWidth() * fitScale) / 2f,
				(vh - bitmap.getHeight() * fitScale) / 2f);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Keeps the image on screen: a side smaller than the view is centred, a larger one may not
	 * leave a gap at its edges.
	 */
	void keepInView() {
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float x = values[Matrix.MTRANS_X];
		float y = values[Matrix.MTRANS_Y];
		int vw = imageView.getWidth();
		int vh = imageView.getHeight();
		float dx = 0, dy = 0;
		if (w <= vw) {
			dx = (vw - w) / 2f - x;
		} else if (x > 0) {
			dx = -x;
		} else if (x + w < vw) {
			dx = vw - (x + w);
		}
		if (h <= vh) {
			dy = (vh - h) / 2f - y;
		} else if (y > 0) {
			dy = -y;
		} else if (y + h < vh) {
			dy = vh - (y + h);
		}
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}
}
