/*
 * Runs a background job that requests the partition list for the device's location and keeps
 * itself rescheduled. Unless monitor mode is set, each run first books the next run a day out. It
 * then passes the engine location, the domain and group from config, and the cnc value to
 * PartitionListRequestor. A failed request or any exception replaces that booking with one a
 * minute away. Every scheduling call cancels all of the app's pending jobs before booking job id
 * 2, so each call leaves this job as the only one pending.
 */
package com.bratenor.engine.profiles

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import android.text.TextUtils
import com.bratenor.core.CoreFactory
import com.bratenor.engine.Engine
import com.bratenor.engine.EngineState
import com.bratenor.engine.logic.EnginePrefs
import com.bratenor.sdk.common.ProvisionClientMode
import com.bratenor.util.infra.log.LogSection
import com.bratenor.util.infra.log.LoggerWrapper
import java.util.StringTokenizer

class ProfileFetchJob : JobService() {
    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        try {
            // In monitor mode nothing runs and nothing is rescheduled, so the chain of runs stops
            // until scheduleJob is called again.
            if (EnginePrefs.getInstance().monitorMode() != ProvisionClientMode.MONITOR_MODE) {
                LOG.e("PartitionListRequestor - Job Started - ${jobParameters?.extras?.get("jobtype")} - cnc = ${CoreFactory.GetCnc()}")
                // The daily run is booked before the request so that a run stays pending whatever
                // happens below.
                rescheduleJob(this, jobPeriod)

                val engineState: EngineState = Engine.EngineContext.getEngineContext().engineState()
                val pRequestLocation = PartitionListRequestor.PartitionRequestLocation(engineState.location.latitude, engineState.location.longitude, engineState.location.accuracy)

                val plr = PartitionListRequestor(this)
                val success = plr.getList(this, parseDomainAndGroup(), pRequestLocation, CoreFactory.GetCnc())

                if (!success) {
                    // failure report rescheduling
                    rescheduleJob(this, 60000)
                    LOG.e("PartitionListRequestor - Rescheduling")
                }
            }
        } catch (e: Exception) {
            // Any exception lands here, including a non-numeric domain or group in config, and
            // gets the one-minute retry.
            LOG.e("Profiles - Job Started - ${jobParameters?.extras?.get("jobtype")} - cnc = ???????")
            rescheduleJob(this, 60000)
        }
        return false // return false as we have finished all of our work in this method.
    }

    /**
     * Expects the "groups" value to hold exactly two ';'-separated entries and takes the first two
     * ':'-separated numbers of the second one. For example, "a;5:7:x" gives domain 5 and group 7.
     * Any other shape, or an empty value, returns null.
     */
    private fun parseDomainAndGroup(): PartitionListRequestor.DomainAndGroup? {
        val config = CoreFactory.GetConfig()
        val groups = config.GetString("/wefi/runtime", "groups", null)
        val group: Int
        val domain: Int
        val valid: Boolean
        if (!TextUtils.isEmpty(groups)) {
            val stDomains = StringTokenizer(groups, ";")
            if (stDomains.countTokens() == 2) {
                // only the second entry carries the domain and group
                stDomains.nextToken()
                val cellular = stDomains.nextToken()
                val stParts = StringTokenizer(cellular, ":")
                if (stParts.countTokens() >= 3) {
                    domain = stParts.nextToken().toInt()
                    group = stParts.nextToken().toInt()
                    valid = true
                } else {
                    domain = 0
                    group = 0
                    valid = false
                }
            } else {
                domain = 0
                group = 0
                valid = false
            }
        } else {
            domain = 0
            group = 0
            valid = false
        }
        return if (valid) PartitionListRequestor.DomainAndGroup(
                domain,
                group
        ) else null
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        // Returning true asks the system to reschedule the job if it is stopped before it
        // finishes.
        return true
    }


    companion object {
        private val LOG = LoggerWrapper.getLogger(LogSection.WiFi)
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val jobPeriod = 24 * 60 * 60 * 1000L
        private const val jobIdDelayed = 2


        @JvmOverloads
        fun scheduleJob(context: Context, forced: Boolean = true, period: Long = 0) {
            val jobScheduler: JobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancelAll()
            LOG.e("Profiles - scheduling delayed")

            val bundle = PersistableBundle()
            bundle.putString("jobtype", "delayed")
            val jobInfoBuilder: JobInfo.Builder = JobInfo.Builder(jobIdDelayed, ComponentName(context.packageName, ProfileFetchJob::class.java.name))
                    .setMinimumLatency(period)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .setPersisted(true)
            jobScheduler.schedule(jobInfoBuilder.build())

        }

        /**
         * Without an argument the delay is one minute (60,000 ms).
         */
        private fun rescheduleJob(context: Context, previousJobPeriod: Long = 1000L * 60L) {
            LOG.e("Profiles - rescheduleJob")
            scheduleJob(context, false, previousJobPeriod)
        }

        fun onProfileFetchFailure(context: Context) {
            rescheduleJob(context)
        }


        fun onProfileFetchSuccess(context: Context, ssids: ProfileSsids) {
        }

    }
}
