// Stand-in for the PDF renderer's load-error listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
	void onError(Throwable t);
}
