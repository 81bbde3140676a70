package com.microblink.camera.ui

import androidx.annotation.Keep
import com.microblink.camera.ui.internal.ScanCharacteristicsOption
import java.io.Serializable

/**
 * Instances come only from Builder since the constructor is private. Items holds just the options
 * whose flags were true.
 */
@Keep
class ScanCharacteristics private constructor(@get:JvmName("items") val items: List<ScanCharacteristicsOption>) : Serializable {
    /**
     * All flags start false, and a later call to the same setter overrides an earlier one. Every
     * setter returns this for chaining.
     */
    class Builder {
        /**
         *  Date of transaction displayed
         *  @param date boolean
         */
        fun date(date: Boolean): Builder {
            this.date = date
            return this
        }
        private var date: Boolean = false

        /**
         * Final monetary value of transaction
         * @param total boolean
         */
        fun total(total: Boolean): Builder {
            this.total = total
            return this
        }
        private var total: Boolean = false

        /**
         * Store name
         * @param merchant boolean
         */
        fun merchant(merchant: Boolean): Builder {
            this.merchant = merchant
            return this
        }
        private var merchant: Boolean = false

        /**
         * Intermediate monetary value of transaction
         * @param subtotal boolean
         */
        fun subtotal(subtotal: Boolean): Builder {
            this.subtotal = subtotal
            return this
        }
        private var subtotal: Boolean = false

        /**
         * Value added or sales(VAT/GST) tax of transaction displayed discretely from method of payment
         * @param taxes boolean
         */
        fun taxes(taxes: Boolean): Builder {
            this.taxes = taxes
            return this
        }
        private var taxes: Boolean = false

        /**
         * Time of transaction displayed
         * @param time boolean
         */
        fun time(time: Boolean): Builder {
            this.time = time
            return this
        }
        private var time: Boolean = false

        /**
         * Address of store location displayed
         * @param storeAddress boolean
         */
        fun storeAddress(storeAddress: Boolean): Builder {
            this.storeAddress = storeAddress
            return this
        }
        private var storeAddress: Boolean = false

        /**
         * City of store location displayed
         * @param storeCity boolean
         */
        fun storeCity(storeCity: Boolean): Builder {
            this.storeCity = storeCity
            return this
        }
        private var storeCity: Boolean = false

        /**
         * Country of store location displayed
         * @param storeCountry boolean
         */
        fun storeCountry(storeCountry: Boolean): Builder {
            this.storeCountry = storeCountry
            return this
        }
        private var storeCountry: Boolean = false

        /**
         * State of store location displayed
         * @param storeState boolean
         */
        fun storeState(storeState: Boolean): Builder {
            this.storeState = storeState
            return this
        }
        private var storeState: Boolean = false

        /**
         * Zip/Postal code of store location displayed
         * @param storeZip boolean
         */
        fun storeZip(storeZip: Boolean): Builder {
            this.storeZip = storeZip
            return this
        }
        private var storeZip: Boolean = false

        /**
         * Phone of store location displayed
         * @param storePhone boolean
         */
        fun storePhone(storePhone: Boolean): Builder {
            this.storePhone = storePhone
            return this
        }
        private var storePhone: Boolean = false

        /**
         * Build the scan characteristics object with respected parameters
         * @return the scan characteristics object
         */
        fun build(): ScanCharacteristics {
            // Options are added in this fixed order, not in the order setters were called, so
            // merchant(true).date(true) yields [DATE, MERCHANT]. Each option appears at most once
            // however often its setter runs, and with no flag set the list is empty.
            val itemsList = mutableListOf<ScanCharacteristicsOption>()
            if (date) {
                itemsList.add(ScanCharacteristicsOption.DATE)
            }
            if (total) {
                itemsList.add(ScanCharacteristicsOption.TOTAL)
            }
            if (merchant) {
                itemsList.add(ScanCharacteristicsOption.MERCHANT)
            }
            if (subtotal) {
                itemsList.add(ScanCharacteristicsOption.SUBTOTAL)
            }
            if (taxes) {
                itemsList.add(ScanCharacteristicsOption.TAXES)
            }
            if (time) {
                itemsList.add(ScanCharacteristicsOption.TIME)
            }
            if (storeAddress) {
                itemsList.add(ScanCharacteristicsOption.STORE_ADDRESS)
            }
            if (storeCity) {
                itemsList.add(ScanCharacteristicsOption.STORE_CITY)
            }
            if (storeCountry) {
                itemsList.add(ScanCharacteristicsOption.STORE_COUNTRY)
            }
            if (storeState) {
                itemsList.add(ScanCharacteristicsOption.STORE_STATE)
            }
            if (storeZip) {
                itemsList.add(ScanCharacteristicsOption.STORE_ZIP)
            }
            if (storePhone) {
                itemsList.add(ScanCharacteristicsOption.STORE_PHONE)
            }
            // A fresh list is made on each build, so later setter calls never change an object
            // already built, and one builder can produce several instances.
            return ScanCharacteristics(items = itemsList)
        }
    }
}
