package com.velrerix.framework;

public abstract class StateThread extends Thread {    
    
    /**
     * Static, so all StateThread instances share one result; the latest begin or setResult
     * overwrites it.
     */
    public static int result;
    
    public static int getResult(){
        return result;
    }
    
    /**
     * The new and not yet to be scheduled states of the thread.
     */
    public final static byte IDLE = 6;

    /**
     * The state when the thread is ready to run, i.e. while it is scheduled by the framework.
     */
    public final static byte READY = 0;

    /**
     * The state the scheduler is waiting while the thread performs a blocking call.
     */
    public final static byte BLOCKED = 1;

    /**
     * Execution suspended, i.e. during showing information.
     */
    public final static byte SUSPENDED = 2;

    /**
     * A finished thread. The execution has stopped normally.
     */
    public final static byte FINISHED = 3;

    /**
     * This state shows the normal termination of a blocked thread.
     */
    public final static byte FINISHED_SHOW_INFO = 4;

    /**
     * This thread has stopped with an error result.
     */
    public final static byte CANCELLED = 5;

    /**
     * The states of the thread as the scheduler handles.
     */
    byte state = IDLE;

    /**
     * This method must be overridden in every StateThread.
     * It should start in a while(true) loop and should contain
     * the functions to be executed.
     */
    public abstract void run();

    /**
     * This function triggers the execution of an
     * idle thread.
     * 
     * @return boolean - false if the thread was not in the IDLE state as it should have been.
     */
    public synchronized boolean begin() {
        if (state == IDLE) {
            state = READY;
            // Cleared to -1 on each start so a code from the previous run is not read as this
            // run's.
            result = -1;
            // Wakes the thread parked in waitWhileIdle.
            notifyAll();
            return true;
        }
        return false;
    }

    /**
     * This method is for the main thread to indicate
     * an end of the thread.
     * 
     * @return byte - the state of the thread
     */
    public synchronized byte acknowledge() {
        // -1 means the thread had not finished; its state is left unchanged.
        byte resultState = -1;
        // This is a +normal+ case, i.e. the main thread receives the signal of an
        // already finished thread. In this case, the calling thread can release
        // this thread to be an idle thread again.
        if ((state == FINISHED_SHOW_INFO) || (state == FINISHED) || (state == CANCELLED)) {
            resultState = state;
            state = IDLE;
        }
        return resultState;
    }

    /**
     * Finishes the thread if it is blocked or suspended.
     * 
     * @return byte - the state of the thread
     */
    public synchronized byte complete() {
        // BLOCKED ends as FINISHED_SHOW_INFO and SUSPENDED ends as FINISHED. From any other state
        // nothing changes and the current state is returned.
        if (!transitionTo(FINISHED_SHOW_INFO)) {
            transitionTo(FINISHED);
        }
        return state;
    }

    /**
     * If this function is called when in running state (in one of the blockable calls),
     * this will be detected and the functions returns true, else false.
     */
    public synchronized boolean setResult(int resultToSet) {
        // Only a BLOCKED or SUSPENDED thread can be cancelled; otherwise the code is dropped and
        // false is returned.
        if (transitionTo(CANCELLED)) {
            result = resultToSet;
            return true;
        }
        return false;

    }

    /**
     * This method is for the Scheduler to decide whether or not to continue
     * this thread, i.e. the query is interested in the BLOCKED state of the thread.
     * 
     * @return boolean - true if the thread is in the BLOCKED state.
     */
    public synchronized boolean isReady() {
        // True only for BLOCKED, not for READY.
        return state == BLOCKED;
    }

    /**
     * Can be used to check if this thread is idle and therefore available.
     */
    public synchronized boolean isIdle() {
        return state == IDLE;
    }

    /**
     * Performs the transition to the desired state if it is allowed from the current state.
     * 
     * @param desiredState byte
     * @return boolean
     */
    protected synchronized boolean transitionTo(byte desiredState) {
        // Allowed moves: READY to BLOCKED, BLOCKED to CANCELLED or FINISHED_SHOW_INFO, and
        // SUSPENDED to CANCELLED or FINISHED. READY is entered only through begin.
        if ((desiredState == CANCELLED && (state == BLOCKED || state == SUSPENDED))
                || (desiredState == FINISHED_SHOW_INFO && state == BLOCKED)
                || (desiredState == FINISHED && state == SUSPENDED) || (desiredState == BLOCKED && state == READY)) {
            state = desiredState;
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is used by the thread to block itself until instructed otherwise.
     * 
     */
    protected synchronized void waitWhileIdle() throws Exception {
        if (state == IDLE) {
            // Waits once on this monitor for the notifyAll in begin; a thread that is not idle
            // returns at once.
            wait();
        }
    }
}
