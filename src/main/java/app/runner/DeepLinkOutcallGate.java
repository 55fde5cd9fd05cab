package app.runner;

/**
 * The outcall step of the start-up check chain, held back while a launch deep link takes care of
 * the outcall. claimed says a deep link holds the step; heldStep is the step's completion, run
 * when the claim is released. Main-thread confined.
 */
public final class DeepLinkOutcallGate {
    public boolean claimed;
    public Runnable heldStep;
}
