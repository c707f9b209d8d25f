package mainui

/** Tags an activity with a progress overlay (see app.automation2.ActivityHost). */
interface ProgressHost
