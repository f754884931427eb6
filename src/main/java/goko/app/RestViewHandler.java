/*
 * Switches a screen between loading, error and content states. It toggles a content view, an
 * optional extra content view and an error holder that contains a progress bar, a retry button and
 * error text. The constructor looks these three children up inside the error holder, so the holder
 * must contain them. Retry clicks are forwarded to the given listener. Each show method sets every
 * view it manages, so the show calls can come in any order.
 */
package goko.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import goko.app.interfaces.SimpleListener;

public class RestViewHandler {

    private Context context;
    private View errorHolder, contentHolder, contentHolderExtra;
    private ProgressBar progressBar;
    private Button buttonError;
    private TextView textError;

    public RestViewHandler(Context context, View contentHolder, View errorHolder, final SimpleListener simpleListener) {
        this.context = context;
        this.errorHolder = errorHolder;
        this.contentHolder = contentHolder;

        progressBar = (ProgressBar) errorHolder.findViewById(R.id.progressbar);
        buttonError = (Button) errorHolder.findViewById(R.id.button_error);
        buttonError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleListener.simpleCallBack();
            }
        });
        textError = (TextView) errorHolder.findViewById(R.id.text_error);
    }

    public void showLoadingView() {
        // Null checks let callers pass no content view; the extra view stays null until
        // setContentHolderExtra is called.
        if(contentHolder != null) {
            contentHolder.setVisibility(View.GONE);
        }
        if(contentHolderExtra != null) {
            contentHolderExtra.setVisibility(View.GONE);
        }
        errorHolder.setVisibility(View.VISIBLE);
        buttonError.setVisibility(View.GONE);
        textError.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The message is shown alongside the retry button, with the spinner hidden.
     */
    public void showErrorView(String message) {
        if(contentHolder != null) {
            contentHolder.setVisibility(View.GONE);
        }
        if(contentHolderExtra != null) {
            contentHolderExtra.setVisibility(View.GONE);
        }
        errorHolder.setVisibility(View.VISIBLE);
        buttonError.setVisibility(View.VISIBLE);
        textError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textError.setText(message);
    }

    public void showContentView() {
        if(contentHolder != null) {
            contentHolder.setVisibility(View.VISIBLE);
        }
        if(contentHolderExtra != null) {
            contentHolderExtra.setVisibility(View.VISIBLE);
        }
        buttonError.setVisibility(View.GONE);
        textError.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        errorHolder.setVisibility(View.GONE);
    }

    /**
     * Hides only the error holder and leaves the content views as they were.
     */
    public void hideRestView() {
        errorHolder.setVisibility(View.GONE);
    }

    /**
     * The extra view then follows contentHolder's visibility in every later show call.
     */
    public void setContentHolderExtra(View contentHolderExtra) {
        this.contentHolderExtra = contentHolderExtra;
    }
}
