package app.savedstate;

import androidx.lifecycle.m_2;

/**
 * Adds a getSavedStateRegistry accessor on top of m_2.
 */
public interface SavedStateOwner extends m_2{
    androidx.savedstate.a_2 getSavedStateRegistry();
}
