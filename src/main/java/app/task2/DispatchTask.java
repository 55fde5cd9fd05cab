/*
 * Runnable whose behaviour is chosen by kind when run executes. Kind 2 builds a message from a
 * WorkSpec's id and passes the spec to the target's a.b. Kind 1 calls g on the payload with the
 * target as argument. Kind 0 finds a WorkSpec by id in the processor's maps and, if it has
 * constraints, records it in the scheduler's collections and passes those on. Any other kind
 * invokes a reflected method on the payload and filters the exceptions it throws.
 */
package app.task2;

import app.task2.c_2;
import app.runner.i_2;

import android.util.Log;

import androidx.work.impl.model.WorkSpec;

import java.lang.reflect.Method;

import t1.d0_2;
import t1.o_2;

public final class DispatchTask implements Runnable {
    /**
     * Only 0, 1 and 2 have cases; any other value falls through to the reflective path after the
     * switch.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                u1.a_2 scheduler = (u1.a_2)this.target;
                WorkSpec workSpec = (WorkSpec)this.payload;
                s1.g_2.d().a(u1.a_2.d, "Scheduling work " + workSpec.id);
                scheduler.a.b(workSpec);
                return;
            }
            case 1: {
                g3.d_2 receiver = (g3.d_2)this.payload;
                g3.f_2 argument = (g3.f_2)this.target;
                receiver.g(argument);
                return;
            }
            case 0: {
                c_2 scheduler = (c_2)this.target;
                // For kind 0 the payload is the WorkSpec id string and the target holds the
                // processor.
                o_2 processor = scheduler.a.f;
                String workSpecId = (String)this.payload;
                Object lock = processor.l;
                WorkSpec workSpec;
                // The lookup runs under the processor's l lock and checks map f before map g, so
                // an entry in f wins.
                synchronized (lock) {
                    d0_2 worker;
                    worker = (d0_2)processor.f.get(workSpecId);
                    if (worker == null) {
                        worker = (d0_2)processor.g.get(workSpecId);
                    }
                    workSpec = worker != null ? worker.d : null;
                }
                // Nothing is recorded when the id is in neither map or the spec has no
                // constraints.
                if (workSpec == null || !workSpec.hasConstraints()) return;
                lock = scheduler.c;
                // The scheduler's c lock keeps the map put, the add to g and the h.d call
                // together, so h.d sees g with the new spec already in it.
                synchronized (lock) {
                    scheduler.f.put(i_2.s(workSpec), workSpec);
                    scheduler.g.add(workSpec);
                    scheduler.h.d(scheduler.g);
                    return;
                }
            }
        }
        // Target and payload swap roles here: payload is the receiver and target is the first
        // argument.
        Object argument = this.target;
        Object receiver = this.payload;
        try {
            Method method = y.d_2.d;
            // The three-argument method d is used when present; otherwise e is called with two
            // arguments.
            if (method != null) {
                method.invoke(receiver, new Object[]{argument, false, "AppCompat recreation"});
                return;
            } else {
                Method fallback = y.d_2.e;
                fallback.invoke(receiver, new Object[]{argument, false});
                return;
            }
        }
        catch (RuntimeException exception) {
            // Only an exact RuntimeException whose message starts with "Unable to stop" is
            // rethrown; a subclass such as IllegalStateException with the same message, or any
            // other runtime error, is dropped silently.
            if (exception.getClass() == RuntimeException.class && exception.getMessage() != null && exception.getMessage().startsWith("Unable to stop")) {
                throw exception;
            }
            return;
        }
        catch (Throwable throwable) {
            // Checked errors from Method.invoke, such as InvocationTargetException or
            // IllegalAccessException, are logged instead of thrown.
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
        }
    }

    // The boolean only tells this constructor apart; it takes payload and target in the other order.
    public DispatchTask(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }
}
