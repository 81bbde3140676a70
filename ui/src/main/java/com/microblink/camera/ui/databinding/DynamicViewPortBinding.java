/*
 * Gives typed access to the guidelines and parts of the dynamic_view_port layout. Either inflate
 * builds the layout and passes its root to bind, or a caller passes bind a root it already has.
 * bind looks up each view by id under that root and stores it in a final field. Binding either
 * fully succeeds or throws, so every public field is non-null once an instance exists.
 */
package com.microblink.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.microblink.camera.ui.R;

public final class DynamicViewPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final View viewPortBottom;

  @NonNull
  public final View viewPortLeft;

  @NonNull
  public final View viewPortRight;

  @NonNull
  public final View viewPortTop;

  /**
   * Required like every other field: a layout without a view whose id is window makes bind throw.
   */
  @NonNull
  public final View window;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * found.
   */
  private DynamicViewPortBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline bottomGuideline,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
      @NonNull Guideline topGuideline, @NonNull View viewPortBottom, @NonNull View viewPortLeft,
      @NonNull View viewPortRight, @NonNull View viewPortTop, @NonNull View window) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.topGuideline = topGuideline;
    this.viewPortBottom = viewPortBottom;
    this.viewPortLeft = viewPortLeft;
    this.viewPortRight = viewPortRight;
    this.viewPortTop = viewPortTop;
    this.window = window;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, as a ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DynamicViewPortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout attributes are not turned
    // into layout params by any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DynamicViewPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, then adds the root itself when asked. parent must be non-null
    // whenever attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dynamic_view_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DynamicViewPortBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    // A null lookup breaks out of this labeled block; the return is inside it, so code after the
    // block runs only on failure.
    missingId: {
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.view_port_bottom;
      View viewPortBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewPortBottom == null) {
        break missingId;
      }

      id = R.id.view_port_left;
      View viewPortLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewPortLeft == null) {
        break missingId;
      }

      id = R.id.view_port_right;
      View viewPortRight = ViewBindings.findChildViewById(rootView, id);
      if (viewPortRight == null) {
        break missingId;
      }

      id = R.id.view_port_top;
      View viewPortTop = ViewBindings.findChildViewById(rootView, id);
      if (viewPortTop == null) {
        break missingId;
      }

      id = R.id.window;
      View window = ViewBindings.findChildViewById(rootView, id);
      if (window == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new DynamicViewPortBinding((ConstraintLayout) rootView, bottomGuideline, endGuideline,
          startGuideline, topGuideline, viewPortBottom, viewPortLeft, viewPortRight, viewPortTop,
          window);
    }
    // Example: with every id present except end_guideline, the second lookup returns null and the
    // message ends with the full resource name, of the form package:id/end_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
