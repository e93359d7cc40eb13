package com.dalveren.shopeetracker.interfaces

interface ShopeeTrackerConfigInterface
    {
        /// get userId
        val userId: Long?

        /**
         * fingerPrint: finger print info
         *
         * abtestSignature: abtest sign
         *
         * appsflyerId: apps flyer ID
         *
         * RNVersion: React Native SDK version
         * */
        val fingerPrint: String

        val abtestSignature: String

        // Non-null; InstallUtil sends an empty appsflyer_id only when no config instance is set.
        val appsflyerId: String

        val RNVersion: String

    }
