/*
 * Models which suggestion string SuggestionText shows: MoveCloser and MoveFurther each carry a
 * string resource id, while None leaves text null.
 */
package com.microblink.camera.ui.internal.components

import androidx.annotation.StringRes
import com.microblink.camera.ui.R

sealed class SuggestionTextState(
    @StringRes val text: Int? = null
) {

    object MoveCloser : SuggestionTextState(text = R.string.recognizer_move_closer_suggestion)

    object MoveFurther : SuggestionTextState(text = R.string.recognizer_move_further_suggestion)

    object None : SuggestionTextState()
}
