/*
 * Shows a bottom-aligned, end-aligned column of read-only chips, one per scan characteristic item,
 * each with a label and a status icon or spinner. ChipContainer passes its arguments to ChipList.
 * Outside preview mode, ChipList copies each incoming list into a remembered state list: items of
 * a new type are revealed one at a time, half a second apart, and items of a known type are
 * replaced in place. Chips fade in through lazy-list item animation, and a chip shows a spinner
 * only while loading and its item is not found.
 */
package com.microblink.camera.ui.internal.components

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.ScanCharacteristicItem
import com.microblink.camera.ui.internal.ScanCharacteristicsOption
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import com.microblink.camera.ui.internal.theme.ChipBackground
import com.microblink.camera.ui.internal.theme.SeeThroughWhite

import kotlinx.coroutines.delay

/**
 * The spinner and the status icon share this size, so a chip keeps its dimensions when it switches
 * between them.
 */
private val ChipLeadingIconSize = 24.dp

private const val ANIMATION_DURATION = 300

/**
 * Used as the tween delay, so a new chip starts fading in 200 ms after it appears and finishes 300
 * ms later.
 */
private const val ANIMATION_DELAY = 200

/**
 * Pause in milliseconds after each newly added type: three new types arriving in one list appear
 * at 0, 500 and 1000 ms.
 */
private const val NEW_ITEM_DELAY = 500L

/**
 * Public interface of the chip container.
 */
@Composable
internal fun ChipContainer(
    list: List<ScanCharacteristicItem>,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false
) {
    ChipList(list, modifier, isLoading)
}

/**
 * Container of the chips.
 * Items are keyed by their type; new items are revealed one at a time.
 *
 * @param list items to display in the container
 * @param modifier modifier to apply to the container
 * @param isLoading flag whether the chip should display a loading indicator
 */
@Composable
private fun ChipList(
    list: List<ScanCharacteristicItem>,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false
) {
    val presenterItems =
        if (LocalInspectionMode.current) {
            // In inspection mode the list is used directly, so a preview draws every item at once
            // without the staged reveal.
            list
        } else {
            // Remembered across recompositions, and nothing ever removes entries: a type missing
            // from a later list stays on screen.
            val presenterItems = remember { mutableStateListOf<ScanCharacteristicItem>() }
            // A new list cancels the running pass and starts another. Types from the old list that
            // were not yet added appear only if the new list still contains them.
            LaunchedEffect(list) {
                list.forEach { element ->
                    val key = element.type
                    // Matching by type keeps at most one entry per type, which the LazyColumn key
                    // below requires. A duplicate type later in the same list replaces the earlier
                    // entry.
                    val index = presenterItems.indexOfFirst { it.type == key }
                    if (index == -1) {
                        presenterItems.add(element)
                        // Only additions wait, so updates to existing types apply immediately
                        // while new types are staged.
                        delay(NEW_ITEM_DELAY)
                    } else if (presenterItems[index] != element) {
                        // Replacing at the same index keeps the chip's position and key, so it
                        // recomposes in place instead of animating as a new item.
                        presenterItems[index] = element
                    }
                }
            }
            presenterItems
        }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End,
    ) {
        items(
            items = presenterItems,
            key = { it.type }
        ) { item ->
            AnimatedVisibility(
                visible = true,
                modifier = Modifier.animateItem(
                    fadeInSpec = tween(ANIMATION_DURATION, ANIMATION_DELAY),
                    placementSpec = tween(ANIMATION_DURATION),
                    fadeOutSpec = tween(ANIMATION_DURATION)
                ),
                enter = fadeIn(tween(ANIMATION_DURATION, ANIMATION_DELAY)),
                exit = fadeOut(tween(ANIMATION_DURATION))
            ) {
                // Found items always show their completed icon, even while loading.
                Chip(
                    item = item,
                    isLoading = item.isFound.not() && isLoading
                )
            }
        }
    }
}

/**
 * Displays a scan characteristic item as a chip.
 */
@Composable
private fun Chip(
    item: ScanCharacteristicItem,
    isLoading: Boolean,
    modifier: Modifier = Modifier
) {
    val cornerRadius = 24.dp
    // Clicks do nothing here: onClick is empty and the chip is disabled. The disabled colors match
    // the enabled ones, so the chip does not look dimmed.
    AssistChip(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        onClick = {},
        label = {
            Text(
                text = stringResource(id = item.type.toLabelStringRes()),
                color = Color.White,
                fontWeight = FontWeight.Normal
            )
        },
        leadingIcon = { ChipLeadingIcon(item = item, isLoading = isLoading) },
        enabled = false,
        shape = RoundedCornerShape(cornerRadius),
        colors = AssistChipDefaults.assistChipColors(
            containerColor = ChipBackground,
            labelColor = Color.White,
            disabledContainerColor = ChipBackground,
            disabledLabelColor = Color.White
        ),
        border = null
    )
}

@Composable
private fun ChipLeadingIcon(
    item: ScanCharacteristicItem,
    isLoading: Boolean
) {
    val size = ChipLeadingIconSize
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(size),
            color = SeeThroughWhite,
            strokeWidth = 2.dp
        )
    } else {
        // The icon and its content description are both chosen by isFound, so they always describe
        // the same state.
        val iconRes =
            if (item.isFound) {
                R.drawable.ic_chip_completed
            } else {
                R.drawable.ic_chip_not_found
            }
        val contentDescription =
            if (item.isFound) {
                R.string.cd_chip_found
            } else {
                R.string.cd_chip_not_found
            }
        // An unspecified tint draws the drawable in its own colors.
        Icon(
            modifier = Modifier.size(size),
            painter = painterResource(id = iconRes),
            contentDescription = stringResource(id = contentDescription),
            tint = Color.Unspecified
        )
    }
}

@StringRes
private fun ScanCharacteristicsOption.toLabelStringRes(): Int =
    when (this) {
        ScanCharacteristicsOption.DATE -> R.string.scan_characteristics_option_date
        ScanCharacteristicsOption.TOTAL -> R.string.scan_characteristics_option_total
        ScanCharacteristicsOption.MERCHANT -> R.string.scan_characteristics_option_merchant
        ScanCharacteristicsOption.SUBTOTAL -> R.string.scan_characteristics_option_subtotal
        ScanCharacteristicsOption.TAXES -> R.string.scan_characteristics_option_taxes
        ScanCharacteristicsOption.TIME -> R.string.scan_characteristics_option_time
        ScanCharacteristicsOption.STORE_ADDRESS ->
            R.string.scan_characteristics_option_store_address

        ScanCharacteristicsOption.STORE_CITY -> R.string.scan_characteristics_option_store_city
        ScanCharacteristicsOption.STORE_COUNTRY ->
            R.string.scan_characteristics_option_store_country

        ScanCharacteristicsOption.STORE_STATE -> R.string.scan_characteristics_option_store_state
        ScanCharacteristicsOption.STORE_ZIP -> R.string.scan_characteristics_option_store_zip
        ScanCharacteristicsOption.STORE_PHONE -> R.string.scan_characteristics_option_store_phone
    }

@Preview
@Composable
private fun ChipContainerPreview() {
    // The preview draws only the theme with an empty body, so it shows no chips.
    ReceiptsTheme { }
}
