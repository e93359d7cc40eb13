/*
 * Wraps the layer model's shape list in a single content group and sends bounds, key-path
 * resolution and drawing to that group. The base layer handles transforms and masks; this class
 * only supplies the shape contents through `container`.
 */
package app.anim.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends BaseLayer {

    /**
     * Holds every shape of this layer under one synthetic group named "__container", so callers
     * reach all shapes through this one object.
     */
    public final ContentGroup container;

    public ContainerLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        ShapeGroup info = new ShapeGroup("__container", layerModel.getShapes(), false);
        container = new ContentGroup(lottieDrawable, this, info);
        // Empty before/after lists give the group no sibling contents, so its shapes are built
        // only from the layer model's own shape list.
        container.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // Runs after the super call and passes the inherited boundsMatrix, so the group's bounds
        // are measured with this layer's own transform and not the raw parent matrix.
        container.getBounds(outBounds, boundsMatrix, applyParents);
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key paths go straight to the group's shapes, because this layer owns no animatable
        // children of its own.
        container.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        container.draw(canvas, parentMatrix, parentAlpha);
    }
}
