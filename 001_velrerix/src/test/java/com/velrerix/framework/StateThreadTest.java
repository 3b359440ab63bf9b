/*
 * Checks the StateThread hand-over on a worker whose run does nothing, so only the begin,
 * transitionTo, setResult, complete and acknowledge calls move its state.
 */
package com.velrerix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hand-over between the state machine and its worker that every blocking step rests on. */
public class StateThreadTest {

	private final StateThread worker = new StateThread() {
		public void run() {
		}
	};

	@Test
	public void aStepEndsWithItsResultAndFreesTheWorker() {
		// acknowledge returns -1 while no step has completed.
		assertEquals(-1, worker.acknowledge());
		assertTrue(worker.begin());
		assertFalse(worker.begin());
		// setResult is refused before the step is BLOCKED and again after complete, so only -13 is
		// kept.
		assertFalse(worker.setResult(-13));
		assertTrue(worker.transitionTo(StateThread.BLOCKED));
		assertEquals(-1, worker.acknowledge());
		assertTrue(worker.setResult(-13));
		assertEquals(StateThread.CANCELLED, worker.complete());
		assertFalse(worker.setResult(-14));
		assertEquals(-13, StateThread.getResult());
		assertEquals(StateThread.CANCELLED, worker.acknowledge());
		assertTrue(worker.isIdle());

		// Without setResult, complete reports FINISHED_SHOW_INFO instead of CANCELLED, and the
		// worker is idle again.
		assertTrue(worker.begin());
		assertTrue(worker.transitionTo(StateThread.BLOCKED));
		assertEquals(StateThread.FINISHED_SHOW_INFO, worker.complete());
		assertEquals(StateThread.FINISHED_SHOW_INFO, worker.acknowledge());
		assertTrue(worker.isIdle());
	}
}
