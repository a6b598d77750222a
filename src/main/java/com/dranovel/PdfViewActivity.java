/*
 * Shows a PDF file under a header with a title and a back button. The path and title come from the
 * launching intent's "filePath" and "title" extras. The PDF is loaded into the PDFView only when
 * the file exists; otherwise the view stays blank.
 */
package com.dranovel;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfViewActivity extends Activity {
    private static final String TAG = PdfViewActivity.class.getSimpleName();

    PDFView pdfView;

    LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which would otherwise make requesting the feature throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing system bar backgrounds is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.nwpurple));
        }
        String filePath = "";
        String title = "";

        Bundle b = getIntent().getExtras();
        if(b != null) {
            // getString returns null for a missing key, replacing the empty default. A null title
            // shows as empty text.
            filePath = b.getString("filePath");
            title = b.getString("title");
        }

        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pdf_view, null);
        setContentView(layout);

        View pdfHeader = layout.findViewById(R.id.pdf_view_header_title);
        TextView headerTitle =(TextView) pdfHeader.findViewById(R.id.header_title);
        headerTitle.setText(title);

        ImageButton headerBack = (ImageButton) pdfHeader.findViewById(R.id.header_back);
        // the shared header keeps its back button hidden; this screen uses it
        headerBack.setVisibility(View.VISIBLE);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Closes this screen and returns to the previous one.
            finish();
        }
    });
        // the app's language picks the description
        headerBack.setContentDescription(Strings.contentDescriptions[Main.CURRENT_LANGUAGE]);

        AppUtil.log(TAG, "PDF file = " + filePath);

        pdfView = (PDFView) layout.findViewById(R.id.pdfView);
        File pdfFile = new File(filePath);
        // When the file is absent, only the path is logged and the PDFView is left empty.
        if(pdfFile.exists()) {
            AppUtil.log(TAG, "PDF file = B");
            // Opens at page index 0 with swipe paging, double-tap zoom and annotation rendering,
            // and installs no error listeners.
            pdfView.fromFile(pdfFile)
                    .enableSwipe(true)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .onError(null)
                    .onPageError(null)
                    .load();
        }
    }
}
