/*
 * Holds fixed Compose content that renders the camera recognizer screen with sample state and
 * empty callbacks, plus one text label. Two `Surface` wrappers each render one
 * `CameraRecognizerViewContent` sample. The first sample shows a "move closer" suggestion with the
 * bottom sheet shown. The second shows the done and flash buttons with scan characteristics, where
 * TOTAL and DATE are selected and MERCHANT is not. Every callback is a no-op, so nothing here
 * drives real camera or recognizer behaviour.
 */
package com.microblink.camera.ui.internal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.components.SuggestionTextState

/**
 * Each property is created once when the object is first used, so composables that reference them
 * reuse the same lambda instances.
 */
object `ComposableSingletons$CameraRecognizerViewKt` {

    /**
     * Suggestion-state sample: the bottom sheet is `Visible(true)`, the close and full-screen
     * buttons are `Visible(false)`, there are no redacted fields and the padding is zero.
     */
    internal val `lambda$_2029031685`: @Composable () -> Unit = {
        CameraRecognizerViewContent(
            scanUIModel = ScanUIModel(
                suggestion = SuggestionTextState.MoveCloser,
                showBottomSheet = ButtonDomainModel.Visible(true),
                showCloseButton = ButtonDomainModel.Visible(false),
                showFullScreenButton = ButtonDomainModel.Visible(false),
                isSuggestionVisible = true
            ),
            redactedFields = emptyList(),
            recognizerViewPadding = 0f,
            onRecognizerViewCreated = { },
            activateCamera = { },
            torchEnabled = false,
            showCloseButton = { },
            showFullScreenButton = { },
            expandRecognizerView = { },
            resetRecognizer = { },
            onCloseButtonPressed = { },
            onFullScreenButtonPressed = { },
            modifier = Modifier
        )
    }

    /**
     * Wraps the suggestion-state sample in a default `Surface`.
     */
    internal val `lambda$1619852342`: @Composable () -> Unit = {
        Surface(
            content = `lambda$_2029031685`
        )
    }

    /**
     * The field is read when this lambda runs, not when the object is built, so it works even
     * though the target is declared below.
     */
    internal val `lambda$696749475`: @Composable () -> Unit = {
        Surface(
            content = `lambda$1342832744`
        )
    }

    /**
     * Characteristics sample: the camera is ready, the close and full-screen buttons are
     * `NotVisible`, and two of the three redacted-field items are selected.
     */
    internal val `lambda$1342832744`: @Composable () -> Unit = {
        CameraRecognizerViewContent(
            scanUIModel = ScanUIModel(
                doneButton = ButtonDomainModel.Visible(true),
                addMoreButton = ButtonDomainModel.Visible(false),
                showCloseButton = ButtonDomainModel.NotVisible,
                flashButton = ButtonDomainModel.Visible(false),
                showFullScreenButton = ButtonDomainModel.NotVisible,
                isScanCharacteristicsVisible = true,
                isCameraReady = true
            ),
            redactedFields = listOf(
                ScanCharacteristicItem(
                    id = ScanCharacteristicsOption.TOTAL,
                    isSelected = true
                ),
                ScanCharacteristicItem(
                    id = ScanCharacteristicsOption.DATE,
                    isSelected = true
                ),
                ScanCharacteristicItem(
                    id = ScanCharacteristicsOption.MERCHANT,
                    isSelected = false
                )
            ),
            recognizerViewPadding = 0f,
            onRecognizerViewCreated = { },
            activateCamera = { },
            torchEnabled = false,
            showCloseButton = { },
            showFullScreenButton = { },
            expandRecognizerView = { },
            resetRecognizer = { },
            onCloseButtonPressed = { },
            onFullScreenButtonPressed = { },
            modifier = Modifier
        )
    }

    /**
     * Has a `RowScope` receiver, so it fits slots that take row content; it shows the permission
     * dialog's negative-button string.
     */
    internal val `lambda$1030934682`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.recognizer_permission_dialog_negative_button)
        )
    }
}
