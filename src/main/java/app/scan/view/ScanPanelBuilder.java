package app.scan.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * What every scan component is built from: the fragment manager that holds its lifecycle fragment,
 * the view it shows, and the motion threshold (0 or less: no motion sensing) with its listener.
 */
public abstract class ScanPanelBuilder<B extends ScanPanelBuilder<B, T>, T> {
    @NonNull
    public final FragmentManager fragmentManager;
    @NonNull
    public final View anchorView;
    public double scale;
    public DelayCallback callback;

    public ScanPanelBuilder(@NonNull FragmentManager fragmentManager, @NonNull View anchorView) {
        this.fragmentManager = fragmentManager;
        this.anchorView = anchorView;
    }

    @NonNull
    public abstract T build();
}
