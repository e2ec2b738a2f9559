/*
 * Holds typed references to the views of the main activity layout, built either by inflating that
 * layout or by binding a root that is already inflated. Both inflate overloads end in bind. bind
 * looks up six child views by ID in a fixed order and passes them, with the root, to the private
 * constructor, so a returned instance has every field set. A missing view stops the lookup and
 * raises an exception naming the first absent ID.
 */
package com.lornevia.casino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornevia.casino.R;

/**
 * ViewBinding for {@link com.lornevia.casino.R.layout#activity_main}.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * Typed as ConstraintLayout because bind casts the passed root to that class; getRoot returns
     * it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnRetry;

    @NonNull
    public final ConstraintLayout customSplashLayout;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView splashLogo;

    @NonNull
    public final WebView webView;

    /**
     * Private, so instances come only from bind, after each view has been found.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
                                @NonNull Button btnRetry,
                                @NonNull ConstraintLayout customSplashLayout,
                                @NonNull LinearLayout errorLayout,
                                @NonNull ProgressBar progressBar,
                                @NonNull ImageView splashLogo,
                                @NonNull WebView webView) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.customSplashLayout = customSplashLayout;
        this.errorLayout = errorLayout;
        this.progressBar = progressBar;
        this.splashLogo = splashLogo;
        this.webView = webView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Inflates without a parent and without attaching to one. */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent is fine here because the three-argument overload touches parent only when
        // attachToParent is true.
        return inflate(inflater, /* parent= */ null, /* attachToParent= */ false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflates with attach set to false and then adds the view by hand, so the value passed on
        // to bind is always the layout root rather than the parent. If attachToParent is true and
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it still holds the first
        // missing ID. For example, if errorLayout is absent, id equals R.id.errorLayout when the
        // message is built.
        int id;

        id = R.id.btnRetry;
        // Each lookup assumes the view with this ID has the expected class; a mismatched type throws
        // ClassCastException.
        Button btnRetry = ViewBindings.findChildViewById(rootView, id);
        if (btnRetry != null) {
            id = R.id.customSplashLayout;
            ConstraintLayout customSplashLayout = ViewBindings.findChildViewById(rootView, id);
            if (customSplashLayout != null) {
                id = R.id.errorLayout;
                LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
                if (errorLayout != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.splashLogo;
                        ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
                        if (splashLogo != null) {
                            id = R.id.webView;
                            WebView webView = ViewBindings.findChildViewById(rootView, id);
                            if (webView != null) {
                                // A root that is not a ConstraintLayout throws ClassCastException
                                // here, only after all six lookups succeed.
                                return new ActivityMainBinding((ConstraintLayout) rootView, btnRetry,
                                        customSplashLayout, errorLayout, progressBar, splashLogo, webView);
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric ID into its full package:type/name form for the
        // message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingIdName);
    }
}
