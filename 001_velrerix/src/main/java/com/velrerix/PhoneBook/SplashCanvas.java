package com.velrerix.PhoneBook;

import com.velrerix.framework.StateThread;
import com.velrerix.framework.utils.TextLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for displaying the splash screens
 */
public class SplashCanvas extends Canvas implements CommandListener {
	/* time captured when a splash stage starts */
	long startTime;
	/* fonts to use */
	Font font;
	/* flag to indicate we need to repaint */
	boolean needsPaint = true;
	/* screen size */
	int screenWidth,  screenHeight;
	/**
	 * -99 marks that no key has been stored yet, the same as lastKeyCode.
	 */
	int savedKey;
	private Command menuCommand;
	/**
	 * Delays are compared against elapsedTime sums in the splash handlers below.
	 */
	static short shortDelay = 2000;
	static short longDelay = 3000;
	static short timeout = 3000;
	/* our controller */
	private AppController owner;
	public ContactsThread scheduler;
	/* display instance */
	Display display;
	/* current image */
	Image splashImage;
	Image arrowImage;
	private Image overlayImage = null;
	private int counter = 1;
	/*Key Input Processor*/
	/**
	 * Buffered key codes.
	 */
	int[] keyBuffer = new int[15];
	/**
	 * Event types of the buffered key codes.
	 */
	byte[] keyTypeBuffer = new byte[15];
	/**
	 * The read and write pointers for the two buffers.
	 */
	byte readIndex;
	/**
	 * Ring buffer over 15 slots; one slot is always left empty to tell full from empty, so at most
	 * 14 keys wait.
	 */
	byte writeIndex;
	/**
	 * The key code taken from the buffer last.
	 */
	int lastKeyCode;
	/**
	 * Allows locking of the key input processor.
	 */
	boolean keyLocked = false;
	boolean inKeyPost = false;
	boolean inKeyPoll = false;
	int lastResult;
	int lineHeight;
	Font smallFont;
	int itemWidth;

	/**
	 * Constructor
	 */
	public SplashCanvas(AppController ctrl) throws Exception {
		/* initialize fields */
		super();
		// Full-screen mode is set before reading the size so the stored size is the full-screen
		// one.
		this.setFullScreenMode(true);
		owner = ctrl;
		display = owner.getDisplay();
		/* load fonts */
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		/* get the screen size */
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		lineHeight = 22;
		itemWidth = 80;
		lastKeyCode = -99;
		savedKey = -99;

		// A missing image makes the constructor throw.
		splashImage = Image.createImage("/res/siemens.png");
		arrowImage = Image.createImage("/res/arrow.png");
	}


	/**
	 * Creates the menu command. It is not added to the canvas.
	 */
	public void initCommands() {
		
			menuCommand = new Command(TextLoader.getText(163), Command.CANCEL, 2);
		
		
	}

	/**
	 * Triggers a repaint request.
	 */
	void requestRepaint() {
		/* repaint */
		if (needsPaint) {
			/* flip flag to prevent multiple requests */
			needsPaint = false;
			repaint();
			// serviceRepaints waits for paint, and paint resets needsPaint in its finally block,
			// so the next request is allowed.
			serviceRepaints();
		}
	}

	/**
	 * Shows the splash screen and moves on once the scheduler has loaded.
	 */
	void showSplash() {
		/* show splash screen */
		display.setCurrent(this);

		// The state moves from SPLASH_INIT to SPLASH only if the scheduler starts.
		if (this.scheduler.begin()) {
			AppController.changeState(AppController.SPLASH, AppController.SPLASH_INIT);
		}

		/* repaint the splash screen */
		requestRepaint();
	}
	/**
	 * Handles the splash screen state.
	 */
	void advanceSplash() {
		byte type;
		/* capture the state */
		type = this.scheduler.acknowledge();
		/* start the clock */
		startTime = AppController.elapsedTime();

		// Splash sequence: SPLASH to SPLASH_TIMER (second image), then SHOW_SPLASH (splash.png),
		// then 4, then 7; CANCELLED goes to state 5.
		if (type == StateThread.FINISHED_SHOW_INFO) {
			AppController.changeState(AppController.SPLASH_TIMEOUT, AppController.SPLASH);
		} else if (type == StateThread.CANCELLED) {
			AppController.changeState((short) 5, AppController.SPLASH);
		} /* if we have exceeded the delay */ else if (startTime > shortDelay) {
			// The image is swapped only when the transition is accepted; if loading fails the
			// previous image stays.
			if (AppController.changeState(AppController.SPLASH_TIMER, AppController.SPLASH)) {
				try {
					splashImage = Image.createImage("/res/velrerix132X176.png");
				} catch (Exception ex) {
				}
			}
		}
		/* repaint the splash screen */
		requestRepaint();
	}
	
	
	/**
	 * Handles the splash screen state.
	 */
	void checkSplashTimeout() {
		/* if we have exceeded the delay */
		if (AppController.elapsedTime() + startTime > shortDelay) {
			if (AppController.changeState(AppController.SPLASH_TIMER, AppController.SPLASH_TIMEOUT)) {
				try {
					splashImage = Image.createImage("/res/velrerix132X176.png");
				} catch (Exception ex) {
				}
			}
		}
		/* repaint the splash screen */
		requestRepaint();
	}

	/**
	 * Handles the splash screen state.
	 */
	void checkSplashState() {
		byte type;
		/* capture the state */
		type = this.scheduler.acknowledge();
		/* start the clock */
		startTime = AppController.elapsedTime();

		// An idle scheduler advances the splash as well as a finished one.
		if (type == StateThread.FINISHED_SHOW_INFO || this.scheduler.isIdle()) {
			AppController.changeState(AppController.TIMEOUT, AppController.SPLASH_TIMER);
		} else if (type == StateThread.CANCELLED) {
			AppController.changeState((short) 5, AppController.SPLASH_TIMER);
			/* if we have exceeded the delay */
		} else if (startTime > longDelay) {
			if (AppController.changeState(AppController.SHOW_SPLASH, AppController.SPLASH_TIMER)) {
				try {
					splashImage = Image.createImage("/res/splash.png");
				} catch (Exception ex) {
				}
			}
		}
		/* repaint the splash screen */
		requestRepaint();
	}

	/**
	 * Moves on after the delay; until then polls the key input.
	 */
	void checkTimeout() {		
			/* check for timeout */
		if (AppController.elapsedTime() + startTime > longDelay) {
			if (AppController.changeState(AppController.SHOW_SPLASH, AppController.TIMEOUT)) {
				try {
					splashImage = Image.createImage("/res/splash.png");
				} catch (Exception ex) {
				}
			}
		} /* poll key input */ 
		else {
			lastResult = this.pollKey();
			// Only a press (type 0) of key -7 skips ahead; one buffered key is consumed per call.
			if (lastResult == 0) {
				switch (lastKeyCode) {
					case -7: /* right soft key on many handsets */
						AppController.changeState((short) 7, AppController.state);
						break;
				}
			}
		}

		/* repaint the splash screen */
		requestRepaint();
	}

	/**
	 * Checks the scheduler state while the first splash is shown.
	 */
	void handleState() {
		byte type;

		type = this.scheduler.acknowledge();
		// Only types from -1 upward are examined; any other value leaves the state unchanged.
		if (type >= -1) {
			if (type == StateThread.FINISHED_SHOW_INFO || this.scheduler.isIdle()) {
				/* capture starting time */
				startTime = AppController.elapsedTime();
				AppController.changeState((short) 4, AppController.SHOW_SPLASH);
			} else if (type == StateThread.CANCELLED) {
				AppController.changeState((short) 5, AppController.SHOW_SPLASH);
			}
		}
		/* repaint the splash screen */
		requestRepaint();
	}

	/**
	 * Moves on after the timeout; until then polls the key input.
	 */
	void handleTimeout() {
		/* check for timeout */
		if (AppController.elapsedTime() + startTime > timeout) {
			AppController.changeState((short) 7, (short) 4);
		} /* poll key input */ else {
			lastResult = this.pollKey();
			if (lastResult == 0) {
				switch (lastKeyCode) {
					case -7: /* right soft key on many handsets */
						AppController.changeState((short) 7, AppController.state);
						break;
				}
			}
		}

		/* repaint the splash screen */
		requestRepaint();
	}

	/**
	 * Paint
	 *
	 * @param g the Graphics
	 */
	public void paint(Graphics g) {
		// Exceptions during painting are swallowed, so a failed paint draws nothing and the state
		// is kept.
		try {
			/* if a reset is in progress, return */
			if (AppController.state <= AppController.INIT) {
				return;
			}
			/* only paint if we are shown */
			if (this.isShown()) {
				/* get the drawing rectangle */
				g.setClip(0, 0, screenWidth, screenHeight);

				/* select the current font */
				g.setFont(font);

				switch (AppController.state) {
					case AppController.SHOW_SPLASH:
					case AppController.SPLASH_INIT:
					case AppController.SPLASH:
					case AppController.SPLASH_TIMER:
						if (splashImage != null) {
							g.setColor(0x00FFFFFF);
							g.fillRect(0, 0, screenWidth, screenHeight);
							g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						}
						break;
					// Unlike the first group there is no null check here; a failure is caught
					// below.
					case 4:
					case AppController.TIMEOUT:
						
						g.setColor(0x00FFFFFF);
						g.fillRect(0, 0, screenWidth, screenHeight);						
						g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						/* draw the arrow in the lower right corner */
						g.drawImage(arrowImage, screenWidth - 8, screenHeight - 8, Graphics.HCENTER | Graphics.VCENTER);
						break;
				}
			}
		} /* catch any exceptions */ catch (Exception ex) {
		} /* restore flag */ finally {
			// Reset even after the early return so requestRepaint is never blocked.
			this.needsPaint = true;
		}
	}

	public void keyPressed(int keyCode) {
		/* Enqueue the new key code. */
		if (!bufferKey(keyCode, (byte) 0)) {
			// Reached when the buffer is full or input is locked; the key is dropped.
			System.out.println("Buffer Overflow Press " + keyCode);
		}
	}

	public void keyRepeated(int keyCode) {
		/* Enqueue the new key code. */
		if (!bufferKey(keyCode, (byte) 2)) {
			System.out.println("Buffer Overflow Repeat " + keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		/* Enqueue the new key code. */
		if (!bufferKey(keyCode, (byte) 1)) {
			System.out.println("Buffer Overflow Release " + keyCode);
		}
	}

	/**
	 * Add the key code to the buffer if there's still space. Invoked by the
	 * event handlers.
	 */
	private boolean bufferKey(int keyCode, byte type) {
		// Type codes are 0 for press, 1 for release and 2 for repeat.
		byte w;
		boolean success;
		/* mark that a key is being posted */
		inKeyPost = true;
		/* default = exit */
		success = false;
		/* if we are not locked */
		if (!keyLocked) {
			/* increment the index */
			w = (byte) ((writeIndex + 1) % 15);
			/* see if buffer is full */
			if (w != readIndex) {
				/* write into arrays */
				keyBuffer[writeIndex] = keyCode;
				keyTypeBuffer[writeIndex] = type;
				writeIndex = w;
				success = true;
			}
		}
		inKeyPost = false;
		return success;
	}

	/**
	 * Takes the next key from the buffer and stores its code in lastKeyCode.
	 * The field is only changed if the buffer is not empty.
	 *
	 * @return returns the input type, 3 if no key was taken
	 */
	public byte pollKey() {
		/* indicate we are in the poll key function */
		inKeyPoll = true;

		/* default return value */
		byte value = 3;

		/* skip if key input has been disabled */
		if (!keyLocked && readIndex != writeIndex) {
			/* set the keyCode field */
			lastKeyCode = (keyBuffer[readIndex]);
			/* set the return value */
			value = keyTypeBuffer[readIndex];
			/* shift the index */
			readIndex = (byte) ((readIndex + 1) % 15);
		}

		/* indicate we are no longer in the poll key function */
		inKeyPoll = false;

		return value;
	}

	public void commandAction(Command c, Displayable d) {
}
}
