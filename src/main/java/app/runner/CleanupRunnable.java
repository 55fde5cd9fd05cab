package app.runner;

/**
 * The action a recommend section runs when its title is tapped: SectionAdapter.sectionStyle, run by
 * UiClickListener index 7. The screen that builds the section sets it.
 */
public interface CleanupRunnable extends Runnable {
}
