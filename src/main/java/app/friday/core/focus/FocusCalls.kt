package app.friday.core.focus

import android.app.AutomaticZenRule
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Build
import android.service.notification.Condition
import android.service.notification.ZenPolicy

/**
 * Silences calls during focus with an automatic DND zen rule that is switched
 * on when focus starts and off when it ends. The rule is created on first use
 * and reused afterwards.
 */
class FocusCalls(private val context: Context) {
    private val nm: NotificationManager get() = context.getSystemService(NotificationManager::class.java)

    /** Notification Policy Access granted. */
    fun granted(): Boolean = nm.isNotificationPolicyAccessGranted

    /** Put the rule on, creating it if needed. False if the platform refused. */
    fun on(): Boolean = try {
        // Without policy access the platform throws SecurityException, and that or a rejected rule
        // returns false.
        nm.setAutomaticZenRuleState(ruleIdOrMake(), Condition(CONDITION, SUMMARY, Condition.STATE_TRUE))
        true
    } catch (e: SecurityException) { false } catch (e: IllegalArgumentException) { false }

    /** Take the rule off. True once it is off, including when there was
     *  never a rule; never creates one. */
    fun off(): Boolean = try {
        // The lookup never creates a rule, so calling off before any on touches nothing.
        ruleId(create = false)?.let { nm.setAutomaticZenRuleState(it, Condition(CONDITION, SUMMARY, Condition.STATE_FALSE)) }
        true
    } catch (e: SecurityException) { false } catch (e: IllegalArgumentException) { false }

    /**
     * The rule is found by its condition rather than a stored id, so one the system already keeps
     * is reused instead of duplicated.
     */
    private fun ruleId(create: Boolean): String? =
        nm.automaticZenRules.entries.firstOrNull { it.value.conditionId == CONDITION }?.key
            ?: if (create) nm.addAutomaticZenRule(rule()) else null

    private fun ruleIdOrMake(): String = checkNotNull(ruleId(create = true))

    /**
     * Priority-only rule: alarms, media and repeat callers get through;
     * calls, messages, conversations, reminders, events and system sounds
     * do not.
     */
    private fun rule(): AutomaticZenRule {
        val policy = ZenPolicy.Builder()
            .allowCalls(ZenPolicy.PEOPLE_TYPE_NONE)
            .allowRepeatCallers(true)
            .allowAlarms(true)
            .allowMedia(true)
            .allowMessages(ZenPolicy.PEOPLE_TYPE_NONE)
            .allowReminders(false)
            .allowEvents(false)
            .allowSystem(false)
            .apply {
                // allowConversations exists only from API 30.
                if (Build.VERSION.SDK_INT >= 30) {
                    allowConversations(ZenPolicy.CONVERSATION_SENDERS_NONE)
                }
            }
            .build()
        val settings = ComponentName(context.packageName, "app.friday.MainActivity")
        return if (Build.VERSION.SDK_INT >= 35) {
            AutomaticZenRule.Builder(NAME, CONDITION)
                .setType(AutomaticZenRule.TYPE_OTHER)
                .setConfigurationActivity(settings)
                .setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                .setZenPolicy(policy)
                .build()
        } else {
            // The final true creates the rule enabled, but whether it is active still follows the
            // condition state set in on and off.
            @Suppress("DEPRECATION")
            AutomaticZenRule(
                NAME, null, settings, CONDITION, policy,
                NotificationManager.INTERRUPTION_FILTER_PRIORITY, true
            )
        }
    }

    private companion object {
        const val NAME = "FRIDAY focus"
        const val SUMMARY = "Focusing"
        /**
         * The condition URI is how an existing rule is found again, so changing it leaves the old
         * rule behind and adds a new one.
         */
        val CONDITION: Uri = Uri.parse("friday://focus/calls")
    }
}
