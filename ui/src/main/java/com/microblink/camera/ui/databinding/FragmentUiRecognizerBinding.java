/*
 * Gives typed access to the views of the fragment_ui_recognizer layout, including the
 * DynamicViewPort, the RecognizerView, the tooltips, the buttons and the guidelines. inflate
 * builds the layout and hands its root to bind. bind checks each id in a fixed order and either
 * returns a binding whose public fields are all non-null, or throws with the name of the first id
 * it could not find. The root field and getRoot both give the view that was passed to bind, cast
 * to ConstraintLayout.
 */
package com.microblink.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.microblink.RecognizerView;
import com.microblink.camera.ui.DynamicViewPort;
import com.microblink.camera.ui.R;
import com.microblink.camera.ui.internal.ChipContainer;
import com.microblink.camera.ui.internal.Tooltip;

public final class FragmentUiRecognizerBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it, and the public root field holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Tooltip alignNextImageTooltip;

  @NonNull
  public final Tooltip blurryTooltip;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final FrameLayout capturedFrameCapturingView;

  @NonNull
  public final ConstraintLayout capturedFrameOverlay;

  @NonNull
  public final FrameLayout capturedFrameShutter;

  @NonNull
  public final ImageButton confirmButton;

  @NonNull
  public final Guideline controlGuideline;

  /**
   * Inflated from this layout with attributes, so the inflater calls its onFinishInflate, which
   * sets up the guidelines and parts that its setters use.
   */
  @NonNull
  public final DynamicViewPort dynamicViewPort;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageButton exitButton;

  @NonNull
  public final ImageButton finishScanButton;

  @NonNull
  public final ChipContainer foundReceiptPropertyContainer;

  @NonNull
  public final View guidelineHintView;

  @NonNull
  public final Tooltip initialReceiptTooltip;

  @NonNull
  public final TextView leftReceiptEdge;

  @NonNull
  public final Tooltip longReceiptTooltip;

  @NonNull
  public final Tooltip missingDataTooltip;

  @NonNull
  public final TextView moveCloserSuggestion;

  @NonNull
  public final TextView moveFurtherSuggestion;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecognizerView recognizerView;

  @NonNull
  public final ImageButton retakePhotoButton;

  @NonNull
  public final TextView rightReceiptEdge;

  /**
   * The same object as rootView. It is not looked up by id, so it can never trigger the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final ImageButton torchButton;

  /**
   * bind is the only caller. Several parameters share a type (five Tooltips, six ImageButtons,
   * four TextViews, three Guidelines), so swapping two of them would still compile but bind the
   * wrong views. The order here must match the call in bind.
   */
  private FragmentUiRecognizerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Tooltip alignNextImageTooltip, @NonNull Tooltip blurryTooltip,
      @NonNull ImageButton captureButton, @NonNull FrameLayout capturedFrameCapturingView,
      @NonNull ConstraintLayout capturedFrameOverlay, @NonNull FrameLayout capturedFrameShutter,
      @NonNull ImageButton confirmButton, @NonNull Guideline controlGuideline,
      @NonNull DynamicViewPort dynamicViewPort, @NonNull Guideline endGuideline,
      @NonNull ImageButton exitButton, @NonNull ImageButton finishScanButton,
      @NonNull ChipContainer foundReceiptPropertyContainer, @NonNull View guidelineHintView,
      @NonNull Tooltip initialReceiptTooltip, @NonNull TextView leftReceiptEdge,
      @NonNull Tooltip longReceiptTooltip, @NonNull Tooltip missingDataTooltip,
      @NonNull TextView moveCloserSuggestion, @NonNull TextView moveFurtherSuggestion,
      @NonNull ProgressBar progressBar, @NonNull RecognizerView recognizerView,
      @NonNull ImageButton retakePhotoButton, @NonNull TextView rightReceiptEdge,
      @NonNull ConstraintLayout root, @NonNull Guideline startGuideline,
      @NonNull ImageButton torchButton) {
    this.rootView = rootView;
    this.alignNextImageTooltip = alignNextImageTooltip;
    this.blurryTooltip = blurryTooltip;
    this.captureButton = captureButton;
    this.capturedFrameCapturingView = capturedFrameCapturingView;
    this.capturedFrameOverlay = capturedFrameOverlay;
    this.capturedFrameShutter = capturedFrameShutter;
    this.confirmButton = confirmButton;
    this.controlGuideline = controlGuideline;
    this.dynamicViewPort = dynamicViewPort;
    this.endGuideline = endGuideline;
    this.exitButton = exitButton;
    this.finishScanButton = finishScanButton;
    this.foundReceiptPropertyContainer = foundReceiptPropertyContainer;
    this.guidelineHintView = guidelineHintView;
    this.initialReceiptTooltip = initialReceiptTooltip;
    this.leftReceiptEdge = leftReceiptEdge;
    this.longReceiptTooltip = longReceiptTooltip;
    this.missingDataTooltip = missingDataTooltip;
    this.moveCloserSuggestion = moveCloserSuggestion;
    this.moveFurtherSuggestion = moveFurtherSuggestion;
    this.progressBar = progressBar;
    this.recognizerView = recognizerView;
    this.retakePhotoButton = retakePhotoButton;
    this.rightReceiptEdge = rightReceiptEdge;
    this.root = root;
    this.startGuideline = startGuideline;
    this.torchButton = torchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, which is also what the root field holds.
    return rootView;
  }

  @NonNull
  public static FragmentUiRecognizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout attributes get no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUiRecognizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, then adds the root itself when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_ui_recognizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUiRecognizerBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the id whose view was missing.
    int id;
    // The first null lookup breaks out of this block. Only a complete set of views reaches the
    // return inside it.
    missingId: {
      // The lookup is generic, so a view of another class under this id fails with
      // ClassCastException at the assignment rather than with the missing-view error.
      id = R.id.align_next_image_tooltip;
      Tooltip alignNextImageTooltip = ViewBindings.findChildViewById(rootView, id);
      if (alignNextImageTooltip == null) {
        break missingId;
      }

      id = R.id.blurry_tooltip;
      Tooltip blurryTooltip = ViewBindings.findChildViewById(rootView, id);
      if (blurryTooltip == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.captured_frame_capturing_view;
      FrameLayout capturedFrameCapturingView = ViewBindings.findChildViewById(rootView, id);
      if (capturedFrameCapturingView == null) {
        break missingId;
      }

      id = R.id.captured_frame_overlay;
      ConstraintLayout capturedFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (capturedFrameOverlay == null) {
        break missingId;
      }

      id = R.id.captured_frame_shutter;
      FrameLayout capturedFrameShutter = ViewBindings.findChildViewById(rootView, id);
      if (capturedFrameShutter == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      ImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.control_guideline;
      Guideline controlGuideline = ViewBindings.findChildViewById(rootView, id);
      if (controlGuideline == null) {
        break missingId;
      }

      // Looked up by id like any plain view. Only the type of the field makes it a
      // DynamicViewPort.
      id = R.id.dynamic_view_port;
      DynamicViewPort dynamicViewPort = ViewBindings.findChildViewById(rootView, id);
      if (dynamicViewPort == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.exit_button;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.finish_scan_button;
      ImageButton finishScanButton = ViewBindings.findChildViewById(rootView, id);
      if (finishScanButton == null) {
        break missingId;
      }

      id = R.id.found_receipt_property_container;
      ChipContainer foundReceiptPropertyContainer = ViewBindings.findChildViewById(rootView, id);
      if (foundReceiptPropertyContainer == null) {
        break missingId;
      }

      id = R.id.guideline_hint_view;
      View guidelineHintView = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHintView == null) {
        break missingId;
      }

      id = R.id.initial_receipt_tooltip;
      Tooltip initialReceiptTooltip = ViewBindings.findChildViewById(rootView, id);
      if (initialReceiptTooltip == null) {
        break missingId;
      }

      id = R.id.left_receipt_edge;
      TextView leftReceiptEdge = ViewBindings.findChildViewById(rootView, id);
      if (leftReceiptEdge == null) {
        break missingId;
      }

      id = R.id.long_receipt_tooltip;
      Tooltip longReceiptTooltip = ViewBindings.findChildViewById(rootView, id);
      if (longReceiptTooltip == null) {
        break missingId;
      }

      id = R.id.missing_data_tooltip;
      Tooltip missingDataTooltip = ViewBindings.findChildViewById(rootView, id);
      if (missingDataTooltip == null) {
        break missingId;
      }

      id = R.id.move_closer_suggestion;
      TextView moveCloserSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (moveCloserSuggestion == null) {
        break missingId;
      }

      id = R.id.move_further_suggestion;
      TextView moveFurtherSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (moveFurtherSuggestion == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Missing from the layout, this view ends the lookups here, and the error reports
      // recognizer_view.
      id = R.id.recognizer_view;
      RecognizerView recognizerView = ViewBindings.findChildViewById(rootView, id);
      if (recognizerView == null) {
        break missingId;
      }

      id = R.id.retake_photo_button;
      ImageButton retakePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (retakePhotoButton == null) {
        break missingId;
      }

      id = R.id.right_receipt_edge;
      TextView rightReceiptEdge = ViewBindings.findChildViewById(rootView, id);
      if (rightReceiptEdge == null) {
        break missingId;
      }

      // Taken from rootView itself, not looked up. id is left unchanged here, so a later failure
      // still reports the id of the lookup that failed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.torch_button;
      ImageButton torchButton = ViewBindings.findChildViewById(rootView, id);
      if (torchButton == null) {
        break missingId;
      }

      // Every view was found. rootView is cast again here, and the same object goes into both
      // rootView and root.
      return new FragmentUiRecognizerBinding((ConstraintLayout) rootView, alignNextImageTooltip,
          blurryTooltip, captureButton, capturedFrameCapturingView, capturedFrameOverlay,
          capturedFrameShutter, confirmButton, controlGuideline, dynamicViewPort, endGuideline,
          exitButton, finishScanButton, foundReceiptPropertyContainer, guidelineHintView,
          initialReceiptTooltip, leftReceiptEdge, longReceiptTooltip, missingDataTooltip,
          moveCloserSuggestion, moveFurtherSuggestion, progressBar, recognizerView,
          retakePhotoButton, rightReceiptEdge, root, startGuideline, torchButton);
    }
    // Example: if the layout has all ids up to progress_bar but no recognizer_view, id holds
    // R.id.recognizer_view when the loop breaks. The thrown NullPointerException then names it as
    // package:id/recognizer_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
