package app.friday.core.config

/** All blocker UI copy, merged from its lock, management and health groups. */
internal fun blockerLabels(): Map<String, String> =
    lockLabels() + managementLabels() + healthLabels()

/**
 * Lock-screen, emergency and nudge copy. This group is merged first, so a key repeated in a later
 * group takes that group's text, because Map plus keeps the right-hand value. Placeholders in
 * braces, such as {t}, {n}, {dur} and {app}, stay literal in these strings, and the nearby
 * comments say what fills each one. The 30-second hold is fixed text in "emergencyIntro", "hold"
 * and "holdAccessibility" rather than a placeholder, so those three must change together.
 */
private fun lockLabels(): Map<String, String> = mapOf(
    "blocked" to "blocked",
    "lockedTill" to "locked till {t}",
    "lockedTomorrow" to "locked till tomorrow",
    // Untimed lock: has no time to show, so names the way out instead of "till midnight".
    "lockedPlan" to "locked until you plan",

    // Why an app is locked, shown on the lock screen.
    "lockNowCause" to "your lock",
    "scheduleCause" to "schedule",
    "dailyTimeCause" to "limit reached",
    "dailyOpensCause" to "opens reached",
    "planPendingCause" to "morning plan",
    // A planned block. Distinct from "scheduleCause", which is a daily window.
    "commitmentCause" to "planned block",
    "midnight" to "midnight",
    "tomorrow" to "tomorrow",
    "today" to "today",

    "goBack" to "Go back",
    "goBackLine" to "good call. I'm right here.",
    "emergencyUnlock" to "Emergency unlock",
    // {n} is the emergency count left today.
    "emergencyAccessibility" to "Emergency unlock, {n} left today",
    // {app} name and {t} the lock-end time, so a screen reader knows both.
    "tileAccessibility" to "{app}, locked till {t}",
    "pokeTileTomorrow" to "Mine till tomorrow.",

    "noEmergency" to "No emergency unlocks left today",
    "lastEmergency" to "That was the last emergency.",
    "emergencyTitle" to "What's the emergency?",
    "emergencyIntro" to "Tell me why, then hold for 30 seconds.",
    "emergencyQuestion" to "What happened?",
    // Shown before a reason is picked.
    "pickReason" to "Pick a reason",
    "tellWhy" to "Tell me why first",
    "reasonHint" to "Like: a call I have to take",
    "hold" to "Hold for 30 seconds",
    // {n} is the countdown seconds left.
    "keepHolding" to "Keep holding \u00b7 {n} s",
    // {n} emergencies left today, {dur} how long it will stay open.
    "emergencyNote" to "{n} left today \u00b7 opens for {dur}",
    // {n} is the daily emergency allowance.
    "emergencyAllowance" to "of {n}",
    "neverMind" to "Never mind",
    "cancelEmergencyLine" to "Good.",
    "holdCancelled" to "Thought so.",
    "holdKept" to "Thought so.",
    // What a screen reader says for the hold button, whose label changes each second.
    "holdAccessibility" to "Hold for 30 seconds to unlock",

    // {dur} is how long the emergency unlock stays open.
    "emergencyGranted" to "Okay. {dur}.",
    // Ends the pass early.
    "passCountdown" to "I sit back down in {dur}",
    "passDone" to "I'm done, lock it",

    // {n} minutes on {app}.
    "nudge" to "That's {n} minutes on {app}.",
    "goHome" to "Go home",

    // The opener question: today's minutes, then a question.
    "askQuestion" to "{n}m today. What's it for?",
    // The question on its own, without today's minutes.
    "askQuestionFresh" to "What's it for?",
    // {app} then {n} the granted minutes.
    "askReturn" to "{app}: {n} minutes, then I'll tap you.",
)

/**
 * Per-app sheet copy with the status copy appended by plus, so a key defined in both keeps the
 * status text. "oneHour" and "twoHours" are fixed text. They match the default optionsMin of 60
 * and 120 in BlockerLockNow but are not derived from it, so changing those defaults leaves these
 * labels as they are. Keys are matched by exact string, so renaming one means lookups by the old
 * name no longer match.
 */
private fun managementLabels(): Map<String, String> = mapOf(
    // The sheet's own usage line. {dur} total, {n} today's open count.
    "sheetUsage" to "{dur} today \u00b7 {n} opens",
    "notUsed" to "Not used today",
    // Continues the usage line. Leading space is part of the join.
    "sheetBlocked" to " \u00b7 blocked",
    "close" to "Close",

    // App soft-block tabs.
    "lockNowTab" to "Lock now",
    "dailyLimitTab" to "Daily limit",
    "scheduleTab" to "Schedule",

    // Lock now.
    "oneHour" to "1 hour",
    "twoHours" to "2 hours",
    "pickTime" to "Pick a time",
    // {t} the release time.
    "lockedUntil" to "Locked until {t}",

    // Daily limit.
    "decrease" to "Decrease",
    "increase" to "Increase",
    "timePerDay" to "Time a day",
    // The average usage {dur} the limit is set against.
    "averageUsage" to "you average {dur}",
    "barelyUsed" to "barely used lately",
    "opensPerDay" to "Opens a day",
    // Counts get a number, not a measurement: {n} opens, or no opens at all.
    "opensToday" to "{n} today",
    "noOpensToday" to "none today",
    // What is left of a time limit, in real minutes {dur}.
    "leftToday" to "{dur} left today.",
    // Today's usage {dur} is already past the limit, so saving locks at once.
    "locksOnSave" to "You're at {dur} today, so it locks as soon as you save.",
    "custom" to "+ Custom",

    // Schedule.
    "add" to "+ Add",
    "removeWindow" to "Remove schedule",
    "from" to "From",
    "length" to "Length",
    // The finish time the From + Length pair implies.
    "to" to "To",
    "everyDay" to "Every day",
    "weekdays" to "Weekdays",
    "weekends" to "Weekends",

    // Commit footer + dialogs.
    "blockApp" to "Block {app}",
    "save" to "Save",
    "notNow" to "Not now",
    "unblockApp" to "Unblock {app}",
    // The edit path that must be honest about a lock you can't shorten.
    "lockedPopup" to "Locked till {t}",
    "lockedEdit" to "Locked till {t}. You can loosen this after, or use an emergency unlock.",
    "lockedEditHelp" to "You can loosen this after the lock ends, or use an emergency unlock.",
    "blockToast" to "blocked {app}. I'll ask before it opens.",
    // The per-app sheet's block action and how to come back to it. {app} names the target.
    "blockAction" to "Block this app",
    "unblockAction" to "Unblock",
    "editBlockAccessibility" to "{app} is blocked. Edit block",
    // Consequence patterns. {app} names the target.
    "summaryTime" to "stop after {dur} a day",
    "summaryOpens" to "stop after {n} opens a day",
    "summaryAsk" to "{app} stays open, but I'll ask first.",
    "summaryLock" to "stay locked till {t}",
    "summaryLimits" to "stop after {dur} or {n} opens a day",
    "summaryWindow" to "lock {t}",
    // Keeps a long schedule summary from naming every window.
    "summaryMoreWindows" to "have {n} more schedules",
    "summaryRule" to "{app} will {why}.",
    "summaryJoin" to " and ",
    "invalidSchedule" to "Choose at least one day for each schedule.",
    "summarySchedule" to "{app} will lock {t}.",
    "summaryCombined" to "{app} will stop after {dur} a day and lock {t}.",
) + statusLabels()

/**
 * Status popover, blocked list and allowlist tile copy. "lockedTileSingle" writes the 1 out
 * instead of using {n}, so the single case needs no count passed in. "lockedStatus" ends in {why},
 * which takes the lock reason.
 */
private fun statusLabels(): Map<String, String> = mapOf(
    // The status popover. {n} is the blocked count.
    "allApps" to "All apps",
    "blockedTab" to "Blocked {n}",
    "blockedEmpty" to "Nothing blocked yet. Tap Block on any app.",

    // Blocked list row statuses. {t} times, {n} counts, {dur} a length,
    // {why} the lock reason.
    "lockedStatus" to "locked till {t} \u00b7 {why}",
    "limitStatus" to "{n} of {dur}",
    "schedulesStatus" to "{n} schedules",

    "lockedDetail" to "Locked till {t}, as you asked. Opening it shows the lock screen.",
    "limitDetail" to "{dur} left of today's limit.",

    // Allowlist tile. {n} apps locked, singular for one.
    "lockedTile" to "{n} apps locked",
    "lockedTileSingle" to "1 app locked",
    // Count of new notifications.
    "newNotifications" to "{n} new",
)

/**
 * Protection health, onboarding and disclosure copy. This group is merged last, so on a duplicate
 * key its values override the lock and management groups. The app name F.R.I.D.A.Y. is typed into
 * several strings here rather than substituted, so a rename must edit each one. The disclosure
 * lines state what the accessibility service reads and shares, so change them only together with
 * the behaviour they describe.
 */
private fun healthLabels(): Map<String, String> = mapOf(
    // Protection health.
    "blocking" to "Blocking",
    "outsideLocks" to "Locks outside F.R.I.D.A.Y.",
    "outsideOn" to "On. Locked apps can't open from anywhere.",
    "outsideOff" to "Only from your dock and drawer",
    // Advanced Protection disables accessibility services.
    "outsideAPM" to
        "Android's Advanced Protection is on, so locks work only from your dock and drawer.",
    // On the Accessibility list but not running.
    "outsidePaused" to "Paused by Android. Turn it off and on again.",
    "notificationDots" to "Notification dots",
    "on" to "On",
    "off" to "Off",
    "turnOn" to "Turn on",
    "open" to "Open",
    "homeApp" to "Home app",
    "whatCanSee" to "What F.R.I.D.A.Y. can see",

    "onboardingTitle" to "One step so locks work everywhere",
    "setup" to "Set up",
    // Accessibility disclosure: what the service reads, and why.
    "disclosureTitle" to "F.R.I.D.A.Y. needs to know which app you open.",
    "disclosureSees" to
        "Sees: only the name of the app in front of you. Never what's on the screen.",
    "disclosureUses" to
        "Uses it: only to keep your locks and focus, and to lock the screen when you double-tap home.",
    "disclosureShares" to
        "Shares: if you sign in, only a count of locked apps you tried to open. Nothing else leaves this phone.",
    "agree" to "I agree",
    // Steps to allow restricted settings.
    "restrictedTitle" to "Allow restricted settings",
    "restrictedSteps" to
        "Open App info \u203a \u22ee \u203a Allow restricted settings, then come back",
    "appInfo" to "App info",
    "setupDone" to "Done. Locks now work everywhere.",
    "notificationOffer" to "Show notification counts on your apps?",
    "notificationDisclosure" to
        "Sees: how many notifications each app has. Never their content.",
    "serviceSummary" to "Keeps the app locks you set, and locks the screen when you double-tap home. Sees only which app is open.",

    // Honest caveats.
    "helpPip" to "A picture-in-picture window opened before a lock may stay visible.",
    "helpSplitScreen" to "Locks cover split-screen apps; the behaviour may vary on your phone.",
    "helpAudio" to "Audio from a locked app can keep playing in the background.",
    "helpProfiles" to "A lock applies to the same app across personal and work profiles.",
    "helpHome" to "Set F.R.I.D.A.Y. as your home app so locked apps show the lock screen.",
    "helpBattery" to "Allow F.R.I.D.A.Y. to run in the background",
)
