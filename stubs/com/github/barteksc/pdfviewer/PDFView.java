// Stand-in for the PDF renderer's view: no renderer here, so load() keeps the file and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class PDFView extends RelativeLayout {
	private File file;
	private int page;

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private int defaultPage = 0;
		private OnErrorListener onErrorListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		public Configurator enableDoubletap(boolean enableDoubletap) {
			return this;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator enableAnnotationRendering(boolean annotationRendering) {
			return this;
		}

		public Configurator onError(OnErrorListener onErrorListener) {
			this.onErrorListener = onErrorListener;
			return this;
		}

		public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
			return this;
		}

		/**
		 * Only checks readability, reports failure before returning, and keeps file and page;
		 * unlike the library, nothing is decoded or drawn.
		 */
		public void load() {
			if (!file.canRead()) {
				if (onErrorListener != null) {
					onErrorListener.onError(new java.io.FileNotFoundException(file.getPath()));
				}
				return;
			}
			PDFView.this.file = file;
			PDFView.this.page = defaultPage;
		}
	}
}
