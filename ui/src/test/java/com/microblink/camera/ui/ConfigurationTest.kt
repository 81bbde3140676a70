/*
 * Checks that the configuration builders produce the expected values and that those values survive
 * a real Parcel round trip, both as Intent extras and as fragment arguments. throughParcel writes
 * and reads back through the Parcelable code instead of passing object references, and
 * assertConfigured then compares every value with what the builders were given.
 */
package com.microblink.camera.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.microblink.ScanOptions
import com.microblink.camera.ui.internal.ScanCharacteristicsOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The builders, and their values arriving intact through the Intent and the fragment arguments. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {

    /**
     * Writes, rewinds to position 0 and reads with the creator, so the result is a new object
     * rebuilt from the bytes; the parcel is recycled even when reading throws.
     */
    private fun <T : Parcelable> throughParcel(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private fun assertConfigured(characteristics: CameraCharacteristics, options: ScanOptions) {
        assertTrue(options.activation())
        assertTrue(characteristics.enableCameraPermissionHandling)
        assertEquals(R.style.TestRecognizerStyle, characteristics.style)
        assertEquals(0.25f, characteristics.previousFrameOverlayPercentage)
        // Options were set as storePhone, merchant, date but are expected as DATE, MERCHANT,
        // STORE_PHONE, the builder's own fixed order.
        assertEquals(
            listOf(ScanCharacteristicsOption.DATE, ScanCharacteristicsOption.MERCHANT, ScanCharacteristicsOption.STORE_PHONE),
            characteristics.scanCharacteristics.items
        )
        with(characteristics.tooltipCharacteristics) {
            assertFalse(displayTooltips)
            // The four frame counts are compared as one list, each set to a distinct value from 2
            // to 5, so two swapped fields would show.
            assertEquals(listOf(2, 3, 4, 5), listOf(maxFramesShowAlignHint, maxFramesMultiplePhotosHint, maxFramesLongReceiptAddPhotosHint, minFramesMissingDataTooltip))
        }
    }

    @Test
    fun configurationArrivesIntactThroughTheIntentAndTheFragmentArguments() {
        val configured = CameraRecognizerOptions.Builder()
            .options(ScanOptions.newBuilder().activation(true).build())
            .characteristics(
                CameraCharacteristics.Builder()
                    .cameraPermission(true)
                    .style(R.style.TestRecognizerStyle)
                    .scanCharacteristics(ScanCharacteristics.Builder().storePhone(true).merchant(true).date(true).build())
                    .tooltipCharacteristics(
                        TooltipCharacteristics.Builder().displayTooltips(false).maxFramesShowAlignHint(2)
                            .maxFramesMultiplePhotosHint(3).maxFramesLongReceiptAddPhotosHint(4).minFramesMissingDataTooltip(5).build()
                    )
                    .previousFrameOverlayPercentage(0.25f)
                    .build()
            )
            .build()

        val intent = throughParcel(CameraRecognizerContract().createIntent(RuntimeEnvironment.getApplication(), configured), Intent.CREATOR)
        // Extras read back from a parcel need a class loader that knows the library's Parcelable
        // types before getParcelableExtra can rebuild them.
        intent.setExtrasClassLoader(javaClass.classLoader)
        assertConfigured(
            intent.getParcelableExtra(CameraRecognizerActivity.CAMERA_CHARACTERISTICS, CameraCharacteristics::class.java)!!,
            intent.getParcelableExtra(CameraRecognizerActivity.OPTIONS_KEY, ScanOptions::class.java)!!
        )

        val arguments = throughParcel(
            CameraRecognizerFragment.Builder().options(configured.options).cameraCharacteristics(configured.characteristics).arguments(),
            Bundle.CREATOR
        )
        // The Bundle rebuilt from the fragment arguments needs the same class loader.
        arguments.classLoader = javaClass.classLoader
        assertConfigured(
            arguments.getParcelable(CameraRecognizerFragment.CAMERA_CHARACTERISTICS, CameraCharacteristics::class.java)!!,
            arguments.getParcelable(CameraRecognizerFragment.OPTIONS, ScanOptions::class.java)!!
        )
    }

    @Test
    fun scanCharacteristicsKeepTheirFixedOrderWhateverTheCalls() {
        // Setters called in reverse order still yield the options in declaration order, equal to
        // entries.
        val all = ScanCharacteristics.Builder()
            .storePhone(true).storeZip(true).storeState(true).storeCountry(true).storeCity(true).storeAddress(true)
            .time(true).taxes(true).subtotal(true).merchant(true).total(true).date(true)
            .build()

        assertEquals(ScanCharacteristicsOption.entries, all.items)
        // A later false removes an option set earlier: merchant(true) then merchant(false) leaves
        // only TOTAL.
        assertEquals(
            listOf(ScanCharacteristicsOption.TOTAL),
            ScanCharacteristics.Builder().total(true).merchant(true).merchant(false).build().items
        )
        // A builder with no calls gives an empty item list.
        assertTrue(ScanCharacteristics.Builder().build().items.isEmpty())
    }

    /**
     * A null camera permission makes build throw NullPointerException instead of falling back to a
     * default.
     */
    @Test(expected = NullPointerException::class)
    fun permissionHandlingCannotBeLeftUnset() {
        CameraCharacteristics.Builder().cameraPermission(null).build()
    }
}
