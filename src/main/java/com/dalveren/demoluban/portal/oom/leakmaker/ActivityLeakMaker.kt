/*
 * Launches a throwaway activity whose instances collect in a list supplied by the holder. start
 * first points the companion list at the holder's items and then launches LeakedActivity. That
 * activity adds itself to the list and finishes at once, so each finished instance stays
 * reachable.
 */
package com.dalveren.demoluban.portal.oom.leakmaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.stress.base.ObjectHolder

class ActivityLeakMaker : ObjectHolder() {
    override fun start(context: Context?) {
        LeakedActivity.retainActivities(items)
        val intent = Intent(context, LeakedActivity::class.java)
        // NEW_TASK lets the launch work when the given context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    class LeakedActivity : AppCompatActivity() {
        companion object {
            var leakedActivities: MutableList<Any> = mutableListOf()
            fun retainActivities(activities: MutableList<Any>) {
                leakedActivities = activities
            }

        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps a reference after finishing so the activity is never collected
            leakedActivities.add(this)
            this.finish()
        }
    }
}
