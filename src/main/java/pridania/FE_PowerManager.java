/*
 * Swing panel that edits how sixteen power channels draw on four power modules, and reports
 * whether that assignment passes a budget and mode check. The constructor reads a warning switch,
 * builds every widget in initComponents, then wraps each channel's and each module's widgets in
 * PowerChannel and PowerModule objects. These are kept in two arrays indexed by number minus one.
 * Checkbox clicks, toggle clicks, module-limit key releases and value events from the wrappers
 * lead to recalculateModuleLoads, which rebuilds per-module totals from the channel values, and to
 * updateStatus, which checks mode assignments and writes a coded status into the status label. The
 * public methods let a caller push limits, loads, modes and assignments in and read them back;
 * nearly all of them index the arrays the constructor fills, so they assume construction has
 * finished.
 */
package pridania;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import lorvadex.ConfigurationDB;

/**
 * Panel that owns the shared state all handlers work on: the warning flag, the channel and module
 * arrays, the single value listener and the last status. Instance methods index channels and
 * modules directly, so they are meant to be called only after the constructor has filled both
 * arrays.
 */
@SuppressWarnings("serial")
public class FE_PowerManager extends JPanel {
	/**
	 * Gates the mode check in updateStatus. While false, updateStatus skips every channel and
	 * reports code 0, leaving channel highlighting untouched. Only the constructor writes it, so
	 * it keeps its starting value for the panel's whole life.
	 */
	private boolean budgetWarnings = false;

	/**
	 * Channel wrappers, slot n-1 for channel n (1 to 16). The constructor fills all sixteen slots.
	 * setModuleEnabled iterates this array without null checks and relies on that; the loops in
	 * recalculateModuleLoads and updateStatus still skip null slots.
	 */
	private final PowerChannel channels[] = new PowerChannel[16];
	/**
	 * Module wrappers, slot m-1 for module m (1 to 4). All four are created active with a starting
	 * current of 0 by the constructor.
	 */
	private final PowerModule modules[] = new PowerModule[4];

	/**
	 * One listener instance is registered on all sixteen channels and all four modules. It
	 * therefore tells senders apart by the runtime type of the event source, not by identity, and
	 * reacts the same way to every channel.
	 */
	private final TextFieldEventListener listener = new TextFieldEventListener();
	/**
	 * FE_Status object for the code last given to setStatus; it stays null until the first status
	 * change, since the initial OK text in the label is set directly without going through
	 * setStatus.
	 */
	private FE_Status status = null;

	public FE_PowerManager(ConfigurationDB config) {
		// A null config, which main passes, skips the lookup and leaves warnings off. Otherwise
		// the key PCM_POWER_BUDGET_WARNINGS in section PridaNia is read with "N" as the fallback
		// argument, and only the exact string "Y" enables warnings; "y" or "yes" leave them off.
		if (config != null) {
			String b = config.getString("PridaNia", "PCM_POWER_BUDGET_WARNINGS", "N");
			if (b.equals("Y")) {
				budgetWarnings = true;
			}
		}
		// initComponents must run first. It instantiates the labels, fields, checkboxes and combos
		// that the createModule and createChannel calls below hand to the wrappers; before it
		// runs, all those fields are still null.
		initComponents();

		// Modules are built before channels, each with number m, starting current 0 and active
		// true. createModule takes the current before the active flag, the reverse of
		// createChannel's order, so a swapped literal here would not be caught as a type error
		// only if both were ints; here they are int and boolean, so the compiler checks the order.
		createModule(1, 0, true, labelPm1, editMaxPowerPm1, pm1ModeCombo);
		createModule(2, 0, true, labelPm2, editMaxPowerPm2, pm2ModeCombo);
		createModule(3, 0, true, labelPm3, editMaxPowerPm3, pm3ModeCombo);
		createModule(4, 0, true, labelPm4, editMaxPowerPm4, pm4ModeCombo);

		// The arguments are channel number, active flag, an id passed to PowerChannel, a start
		// current of 0 and 4 enabled boxes, followed by the four checkboxes in module order 1 to 4.
		// The id differs from the channel number for channels 1 to 4 (3, 4, 40, 41) and equals it
		// from channel 5 up.
		createChannel(1, true, 3, 0, 4, labelCh1, labelCh1Output, editMaxPower1, chMdl1Mch1,
				chMdl2Mch1, chMdl3Mch1, chMdl4Mch1);
		createChannel(2, true, 4, 0, 4, labelCh2, labelCh2Output, editMaxPower2, chMdl1Mch2,
				chMdl2Mch2, chMdl3Mch2, chMdl4Mch2);

		createChannel(3, true, 40, 0, 4, labelCh3, labelCh3Output, editMaxPower3, chMdl1Cu1, chMdl2Cu1,
				chMdl3Cu1, chMdl4Cu1);
		createChannel(4, true, 41, 0, 4, labelCh4, labelCh4Output, editMaxPower4, chMdl1Cu2, chMdl2Cu2,
				chMdl3Cu2, chMdl4Cu2);

		createChannel(5, true, 5, 0, 4, labelCh5, labelCh5Output, editMaxPower5, chMdl1Amc1, chMdl2Amc1,
				chMdl3Amc1, chMdl4Amc1);
		createChannel(6, true, 6, 0, 4, labelCh6, labelCh6Output, editMaxPower6, chMdl1Amc2, chMdl2Amc2,
				chMdl3Amc2, chMdl4Amc2);
		createChannel(7, true, 7, 0, 4, labelCh7, labelCh7Output, editMaxPower7, chMdl1Amc3, chMdl2Amc3,
				chMdl3Amc3, chMdl4Amc3);
		createChannel(8, true, 8, 0, 4, labelCh8, labelCh8Output, editMaxPower8, chMdl1Amc4, chMdl2Amc4,
				chMdl3Amc4, chMdl4Amc4);
		createChannel(9, true, 9, 0, 4, labelCh9, labelCh9Output, editMaxPower9, chMdl1Amc5, chMdl2Amc5,
				chMdl3Amc5, chMdl4Amc5);
		createChannel(10, true, 10, 0, 4, labelCh10, labelCh10Output, editMaxPower10, chMdl1Amc6,
				chMdl2Amc6, chMdl3Amc6, chMdl4Amc6);
		createChannel(11, true, 11, 0, 4, labelCh11, labelCh11Output, editMaxPower11, chMdl1Amc7,
				chMdl2Amc7, chMdl3Amc7, chMdl4Amc7);
		createChannel(12, true, 12, 0, 4, labelCh12, labelCh12Output, editMaxPower12, chMdl1Amc8,
				chMdl2Amc8, chMdl3Amc8, chMdl4Amc8);
		createChannel(13, true, 13, 0, 4, labelCh13, labelCh13Output, editMaxPower13, chMdl1Amc9,
				chMdl2Amc9, chMdl3Amc9, chMdl4Amc9);
		createChannel(14, true, 14, 0, 4, labelCh14, labelCh14Output, editMaxPower14, chMdl1Amc10,
				chMdl2Amc10, chMdl3Amc10, chMdl4Amc10);
		createChannel(15, true, 15, 0, 4, labelCh15, labelCh15Output, editMaxPower15, chMdl1Amc11,
				chMdl2Amc11, chMdl3Amc11, chMdl4Amc11);
		createChannel(16, true, 16, 0, 4, labelCh16, labelCh16Output, editMaxPower16, chMdl1Amc12,
				chMdl2Amc12, chMdl3Amc12, chMdl4Amc12);

	}

	/**
	 * recalculates the module loads from the actual channel settings
	 */
	public final void refreshLoads() {
		recalculateModuleLoads();
	}

	/**
	 * recalculate loads of each power module.
	 */
	final void recalculateModuleLoads() {
		// One accumulator per module at index m-1. It is freshly zeroed on every call, so totals
		// are rebuilt from scratch each time rather than adjusted by deltas, and a channel removed
		// from a module simply stops contributing.
		int totalLoad[] = new int[4];
		// Worked example: channel 1 at 500 with its PM1 and PM2 boxes ticked, and channel 5 at 300
		// with only PM1 ticked, gives PM1 800, PM2 500, and PM3 and PM4 0. A channel ticked on
		// several modules adds its full value to each of them.
		for (int chnl = 1; chnl <= 16; chnl++) {
			PowerChannel pc = channels[chnl - 1];
			// Inactive channels add nothing, whatever their checkboxes show; null slots are
			// skipped as well.
			if ((pc != null) && pc.isActive()) {
				for (int mdl = 1; mdl <= 4; mdl++) {
					// A box counts only when it is both enabled and selected. setModuleEnabled
					// disables a module's boxes when its toggle is switched off, so that module's
					// ticked boxes stop counting without their selection being touched here.
					if (pc.isCheckBoxEnabled(mdl) && pc.isCheckBoxSelected(mdl)) {
						// The value summed is the channel's getValue, the same value
						// setChannelLimit writes through setValue and getChannelPower reads back.
						totalLoad[mdl - 1] += pc.getValue();
					}
				}
			}
		}
		for (int mdl = 1; mdl <= 4; mdl++) {
			PowerModule pm = modules[mdl - 1];
			// Inactive modules are skipped, so no new total is pushed to them. Switching a module
			// off does not zero its displayed total here; it keeps the last figure it was given.
			if ((pm != null) && pm.isActive()) {
				pm.setSumCurrent(totalLoad[mdl - 1]);
			}
		}
	}

	/**
	 * Checks power modes and sets status.
	 */
	final void updateStatus() {
		// Starts as passing; any single channel that fails the check below clears it, so one bad
		// channel is enough for code 2.
		boolean status_OK = true;
		if (budgetWarnings) {
			for (int chnl = 1; chnl <= 16; chnl++) {
				PowerChannel pc = channels[chnl - 1];
				if (pc != null) {
					// Per channel, these count the active modules ticked for that channel that
					// report the first mode and the second mode.
					int mode0Found = 0;
					int mode1Found = 0;
					for (int mdl = 1; mdl <= 4; mdl++) {
						PowerModule pm = modules[mdl - 1];
						// Only active modules are counted. Unlike recalculateModuleLoads, this
						// loop asks only whether the checkbox is selected, not whether it is
						// enabled.
						if ((pm != null) && pm.isActive()) {
							if (pc.isCheckBoxSelected(mdl)) {
								if (pm.isFirstMode()) {
									mode0Found++;
								}
								if (pm.isSecondMode()) {
									mode1Found++;
								}
							}
						}
					}
					// No ticked active module in either mode: there is nothing to judge, so the
					// channel is not highlighted. This also covers a channel whose ticked modules
					// report neither mode.
					if ((mode0Found == 0) && (mode1Found == 0)) {
						pc.setHighlighted(false);
					} else if ((mode0Found == 1) && ((mode1Found == 0) || (mode1Found == 1))) {
						pc.setHighlighted(false);
					} else {
						pc.setHighlighted(true);
						status_OK = false;
					}
				}
			}
		}
		// updateStatus only produces code 0 or code 2; codes 3, 4 and 5 come from the value
		// listener. Because setStatus beeps on any non-zero code, a lasting conflict beeps again
		// on every event that reruns this check.
		if (status_OK) {
			setStatus(0);
		} else {
			setStatus(2);
		}
	}

	/**
	 * Builds one channel wrapper from its number, active flag, id, start current, enabled-box
	 * count and widgets, subscribes the shared listener, and stores it at nChannel-1. nChannel
	 * must be 1 to 16; a second call with the same number overwrites the slot.
	 */
	private void createChannel(final int nChannel, final boolean active, final int pmChannelId, final int sCurrent, final int enabledCount,
			JLabel channelName, JLabel channelOutput, JTextField editMax, JCheckBox chMdl1, JCheckBox chMdl2, JCheckBox chMdl3, JCheckBox chMdl4) {
		PowerChannel chn = new PowerChannel(nChannel, active, pmChannelId, sCurrent, enabledCount, channelName, channelOutput, editMax, chMdl1, chMdl2,
				chMdl3, chMdl4);
		// The subscription routes this channel's own value events into TextFieldEventListener,
		// which either reports an over-limit code or recalculates totals and status.
		chn.addValueListener(listener);
		channels[nChannel - 1] = chn;
	}

	/**
	 * Same pattern for a module. PowerModule receives active before sCurrent, the reverse of this
	 * method's parameter order; nModule must be 1 to 4.
	 */
	private void createModule(final int nModule, final int sCurrent, final boolean active, JLabel totalLabel, JTextField editMaxPower, JComboBox cbPmOpMode) {
		PowerModule mod = new PowerModule(nModule, active, sCurrent, totalLabel, editMaxPower, cbPmOpMode);
		mod.addValueListener(listener);
		modules[nModule - 1] = mod;
	}

	/**
	 * sets the channel limit value
	 * 
	 * @param nChannel number
	 * @param value value
	 */
	public final void setChannelLimit(final int nChannel, final int value) {
		// Numbers outside 1 to 16 are dropped without any error or return value, so a caller
		// cannot tell that nothing happened.
		if (nChannel > 0 && nChannel <= 16) {
			channels[nChannel - 1].setValue(value);
		}
	}

	/**
	 * Updates the actual load of a channel.
	 * 
	 * @param nChannel number
	 * @param value value
	 */
	public final void setChannelLoad(final int nChannel, final int value) {
		// Same 1 to 16 guard. This goes to setStatusValue, a different setter from the setValue
		// that setChannelLimit uses.
		if (nChannel > 0 && nChannel <= 16) {
			channels[nChannel - 1].setStatusValue(value);
		}
	}

	/**
	 * returns the power value of a channel, or 0 if the channel number is out of range
	 * 
	 * @param nChannel the channel number
	 */
	public final int getChannelPower(final int nChannel) {
		// Returns the channel's getValue, the figure recalculateModuleLoads sums. The 0 returned
		// for an out-of-range number cannot be told apart from a real value of 0.
		if (nChannel > 0 && nChannel <= 16) {
			return channels[nChannel - 1].getValue();
		} else {
			return 0;
		}
	}

	/**
	 * No range check: nModule must be 1 to 4, or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int getModuleOutput(final int nModule) {
		return modules[nModule - 1].getValue();
	}

	/**
	 * Parameters are module first, then channel, the reverse of isChannelModuleEnabled. Neither
	 * number is checked: nModule must be 1 to 4 and nChannel 1 to 16.
	 */
	public final void setChannelModuleEnabled(final int nModule, final int nChannel, boolean state) {
		channels[nChannel - 1].setCheckBoxSelected(nModule, state);
	}

	/**
	 * nModule must be 1 to 4 (unchecked). The flag reflects setModuleEnabled, which the toggle
	 * handlers and applyToggleStates drive.
	 */
	public final boolean isModuleActive(final int nModule) {
		return modules[nModule - 1].isActive();
	}

	/**
	 * Passes the mode number to the module's setValue with no range check on m (1 to 4) or on
	 * mode. setToggleState instead calls setMode and maps the number itself, so the two paths use
	 * different module methods.
	 */
	public final void setModuleMode(final int m, final int mode) {
		modules[m - 1].setValue(mode);
	}

	public final int getModuleMode(final int m) {
		// 255 marks a module that reports neither mode; the mode combo's third entry is labelled
		// "undefined (ff)", and ff is 255 in hexadecimal.
		int modeNumber = 255;
		if (modules[m - 1].isFirstMode()) {
			modeNumber = 0;
		}
		// Tested after the first mode, so if a module reported both modes, 1 would be returned.
		if (modules[m - 1].isSecondMode()) {
			modeNumber = 1;
		}
		return modeNumber;
	}

	/**
	 * Channel first, then module here. An out-of-range channel gives false; the module number goes
	 * on to the channel unchecked.
	 */
	public final boolean isChannelModuleEnabled(final int nChannel, final int nModule) {
		boolean result = false;
		if (nChannel > 0 && nChannel <= 16) {
			result = channels[nChannel - 1].isCheckBoxSelected(nModule);
		}
		return result;
	}

	/**
	 * Shared reaction to value events from channels and modules. Events whose isValueChanged is
	 * false are ignored, and so is any source that is neither a PowerChannel nor a PowerModule.
	 */
	private class TextFieldEventListener implements ValueEventListener {
		public void valueChanged(ValueEvent evt) {
			if (evt.isValueChanged()) {
				if (evt.getSource() instanceof PowerChannel) {
					PowerChannel pc = (PowerChannel) evt.getSource();
					// An over-limit channel sets code 3 and returns without recalculating. Module
					// totals keep their previous figures until a later change from a channel
					// within its limit, or another trigger, rebuilds them.
					if (pc.isOverlimit()) {
						setStatus(3);
					} else {
						// Totals are refreshed before the mode check. updateStatus itself reads
						// only checkbox selection and module modes, so the check would give the
						// same code either way; the order keeps module displays current when the
						// status appears.
						recalculateModuleLoads();
						updateStatus();
					}
				} else if (evt.getSource() instanceof PowerModule) {
					PowerModule pm = (PowerModule) evt.getSource();
					// New totals are pushed only while this module's own value is within its
					// limit.
					if (!pm.isOverlimit()) {
						recalculateModuleLoads();
					}
					// Priority order: over-limit (4) wins over out-of-range (5). Only a module
					// with neither condition runs the mode check, which then yields 0 or 2.
					if (pm.isOverlimit()) {
						setStatus(4);
					} else if (pm.isOutOfRange()) {
						setStatus(5);
					} else {
						updateStatus();
					}
				}
			}
		}
	}

	/**
	 * Maps the code to an FE_Status via fromCode and shows its message as HTML: green #00aa00 for
	 * code 0, red #aa0000 for any other code. In this class the codes used are 0, 2, 3, 4 and 5.
	 */
	private void setStatus(int code) {
		status = FE_Status.fromCode(code);
		statusLabel.setText(String.format("<html> Status: <strong><font color=\"%s\">%s</strong>", (code == 0) ? "#00aa00" : "#aa0000", status.getMessage()));
		// Every non-zero code beeps through the default toolkit. Because checkbox clicks and
		// module-limit key releases all rerun updateStatus, a standing conflict beeps on each such
		// event.
		if (code != 0) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * 
	 * @return the code of that channel, or -1 if the channel number is out of range
	 */
	public static int getChannelCode(final int nChannel) {
		// Static lookup into PowerChannel.slotIds at nChannel-1, so it needs no instance. -1
		// signals a number outside 1 to 16.
		int result = -1;
		if (nChannel > 0 && nChannel <= 16) {
			result = PowerChannel.slotIds[nChannel - 1];
		}
		return result;
	}

	// <editor-fold defaultstate="collapsed" desc="Toggles">

	/**
	 * applies the toggle button states to the power modules.
	 */
	public final void applyToggleStates() {
		// Copies each toggle's selected state to its module and to that module's checkbox on every
		// channel. Unlike toggleActionPerformed it does not recalculate totals or status;
		// refreshLoads can be called afterwards for the totals.
		setModuleEnabled(1, pm1Toggle.isSelected());
		setModuleEnabled(2, pm2Toggle.isSelected());
		setModuleEnabled(3, pm3Toggle.isSelected());
		setModuleEnabled(4, pm4Toggle.isSelected());
	}

	final void setModuleEnabled(int mdl, boolean running) {
		// Sets the module's active flag, which recalculateModuleLoads and updateStatus both check.
		// mdl must be 1 to 4.
		modules[mdl - 1].setActive(running);
		// Enables or disables module mdl's checkbox on all sixteen channels; disabled boxes no
		// longer count in recalculateModuleLoads. The loop has no null check and relies on the
		// constructor having filled every slot.
		for (PowerChannel aChannel : channels) {
			aChannel.setCheckBoxEnabled(mdl, running);
		}
	}

	/**
	 * sets the state of a PM toggle button and the mode of its power module.
	 * 
	 * @param button the PM toggle button to be changed.
	 * @param active the new state TRUE or false.
	 * @param mode the module mode
	 */
	public final void setToggleState(int button, boolean active, int mode) {
		// Numbers other than 1 to 4 leave uiButton null, and the method then does nothing at all,
		// mode included.
		JToggleButton uiButton = null;
		switch (button) {
			case 1:
				uiButton = pm1Toggle;
				break;
			case 2:
				uiButton = pm2Toggle;
				break;
			case 3:
				uiButton = pm3Toggle;
				break;
			case 4:
				uiButton = pm4Toggle;
				break;
		}
		if (uiButton != null) {
			// JToggleButton.setSelected does not fire ActionListeners, so toggleActionPerformed is
			// not reached. The module's active flag and checkboxes stay as they were until
			// applyToggleStates carries the toggle states over.
			uiButton.setSelected(active);
			// Mode mapping: 0 and 1 pass through unchanged, and any other value, for example 255,
			// becomes 2.
			if (mode == 0) {
				modules[button - 1].setMode(0);
			} else if (mode == 1) {
				modules[button - 1].setMode(1);
			} else {
				modules[button - 1].setMode(2);
			}
		}
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="Window Builder Designer code">
	private javax.swing.JLabel labelCh2;
	/**
	 * Widget fields, all assigned in initComponents. Channel n has labelChN (header),
	 * editMaxPowerN (limit field), labelChNOutput (readout) and four checkboxes; module m has
	 * pmMToggle, pmMModeCombo, editMaxPowerPmM and labelPmM.
	 */
	private javax.swing.JLabel labelCh3;
	private javax.swing.JLabel labelCh4;
	private javax.swing.JLabel labelCh5;
	private javax.swing.JLabel labelCh6;
	private javax.swing.JLabel labelCh7;
	private javax.swing.JLabel labelCh8;
	private javax.swing.JLabel labelCh9;
	private javax.swing.JLabel labelCh10;
	private javax.swing.JLabel labelCh11;
	private javax.swing.JLabel labelCh12;
	private javax.swing.JLabel labelCh13;
	private javax.swing.JLabel labelCh14;
	private javax.swing.JLabel labelCh15;
	private javax.swing.JLabel labelCh16;
	private javax.swing.JLabel labelCh1Output;
	private javax.swing.JLabel labelCh2Output;
	private javax.swing.JLabel labelCh3Output;
	private javax.swing.JLabel labelCh4Output;
	private javax.swing.JLabel labelCh5Output;
	private javax.swing.JLabel labelCh6Output;
	private javax.swing.JLabel labelCh7Output;
	private javax.swing.JLabel labelCh8Output;
	private javax.swing.JLabel labelCh9Output;
	private javax.swing.JLabel labelCh10Output;
	private javax.swing.JLabel labelCh11Output;
	private javax.swing.JLabel labelCh12Output;
	private javax.swing.JLabel labelCh13Output;
	private javax.swing.JLabel labelCh14Output;
	private javax.swing.JLabel labelCh15Output;
	private javax.swing.JLabel labelCh16Output;
	private javax.swing.JLabel channelHeaderLabel;
	/**
	 * Checkbox names read chMdl, then the module number, then the channel suffix: Mch1 and Mch2
	 * for channels 1 and 2, Cu1 and Cu2 for channels 3 and 4, and Amc1 to Amc12 for channels 5 to
	 * 16, matching the header label texts.
	 */
	private javax.swing.JCheckBox chMdl1Amc1;
	private javax.swing.JCheckBox chMdl1Amc10;
	private javax.swing.JCheckBox chMdl1Amc11;
	private javax.swing.JCheckBox chMdl1Amc12;
	private javax.swing.JCheckBox chMdl1Amc2;
	private javax.swing.JCheckBox chMdl1Amc3;
	private javax.swing.JCheckBox chMdl1Amc4;
	private javax.swing.JCheckBox chMdl1Amc5;
	private javax.swing.JCheckBox chMdl1Amc6;
	private javax.swing.JCheckBox chMdl1Amc7;
	private javax.swing.JCheckBox chMdl1Amc8;
	private javax.swing.JCheckBox chMdl1Amc9;
	private javax.swing.JCheckBox chMdl1Cu1;
	private javax.swing.JCheckBox chMdl1Cu2;
	private javax.swing.JCheckBox chMdl1Mch1;
	private javax.swing.JCheckBox chMdl1Mch2;
	private javax.swing.JCheckBox chMdl2Amc1;
	private javax.swing.JCheckBox chMdl2Amc10;
	private javax.swing.JCheckBox chMdl2Amc11;
	private javax.swing.JCheckBox chMdl2Amc12;
	private javax.swing.JCheckBox chMdl2Amc2;
	private javax.swing.JCheckBox chMdl2Amc3;
	private javax.swing.JCheckBox chMdl2Amc4;
	private javax.swing.JCheckBox chMdl2Amc5;
	private javax.swing.JCheckBox chMdl2Amc6;
	private javax.swing.JCheckBox chMdl2Amc7;
	private javax.swing.JCheckBox chMdl2Amc8;
	private javax.swing.JCheckBox chMdl2Amc9;
	private javax.swing.JCheckBox chMdl2Cu1;
	private javax.swing.JCheckBox chMdl2Cu2;
	private javax.swing.JCheckBox chMdl2Mch1;
	private javax.swing.JCheckBox chMdl2Mch2;
	private javax.swing.JCheckBox chMdl3Amc1;
	private javax.swing.JCheckBox chMdl3Amc10;
	private javax.swing.JCheckBox chMdl3Amc11;
	private javax.swing.JCheckBox chMdl3Amc12;
	private javax.swing.JCheckBox chMdl3Amc2;
	private javax.swing.JCheckBox chMdl3Amc3;
	private javax.swing.JCheckBox chMdl3Amc4;
	private javax.swing.JCheckBox chMdl3Amc5;
	private javax.swing.JCheckBox chMdl3Amc6;
	private javax.swing.JCheckBox chMdl3Amc7;
	private javax.swing.JCheckBox chMdl3Amc8;
	private javax.swing.JCheckBox chMdl3Amc9;
	private javax.swing.JCheckBox chMdl3Cu1;
	private javax.swing.JCheckBox chMdl3Cu2;
	private javax.swing.JCheckBox chMdl3Mch1;
	private javax.swing.JCheckBox chMdl3Mch2;
	private javax.swing.JCheckBox chMdl4Amc1;
	private javax.swing.JCheckBox chMdl4Amc10;
	private javax.swing.JCheckBox chMdl4Amc11;
	private javax.swing.JCheckBox chMdl4Amc12;
	private javax.swing.JCheckBox chMdl4Amc2;
	private javax.swing.JCheckBox chMdl4Amc3;
	private javax.swing.JCheckBox chMdl4Amc4;
	private javax.swing.JCheckBox chMdl4Amc5;
	private javax.swing.JCheckBox chMdl4Amc6;
	private javax.swing.JCheckBox chMdl4Amc7;
	private javax.swing.JCheckBox chMdl4Amc8;
	private javax.swing.JCheckBox chMdl4Amc9;
	private javax.swing.JCheckBox chMdl4Cu1;
	private javax.swing.JCheckBox chMdl4Cu2;
	private javax.swing.JCheckBox chMdl4Mch1;
	private javax.swing.JCheckBox chMdl4Mch2;
	private javax.swing.JLabel enableHeaderLabel;
	private javax.swing.JTextField editMaxPower1;
	private javax.swing.JTextField editMaxPower10;
	private javax.swing.JTextField editMaxPower11;
	private javax.swing.JTextField editMaxPower12;
	private javax.swing.JTextField editMaxPower13;
	private javax.swing.JTextField editMaxPower14;
	private javax.swing.JTextField editMaxPower15;
	private javax.swing.JTextField editMaxPower16;
	private javax.swing.JTextField editMaxPower2;
	private javax.swing.JTextField editMaxPower3;
	private javax.swing.JTextField editMaxPower4;
	private javax.swing.JTextField editMaxPower5;
	private javax.swing.JTextField editMaxPower6;
	private javax.swing.JTextField editMaxPower7;
	private javax.swing.JTextField editMaxPower8;
	private javax.swing.JTextField editMaxPower9;
	/**
	 * Module limit fields. Each gets a key listener in initComponents that reruns the load
	 * recalculation and the mode check on every key release.
	 */
	private javax.swing.JTextField editMaxPowerPm1;
	private javax.swing.JTextField editMaxPowerPm2;
	private javax.swing.JTextField editMaxPowerPm3;
	private javax.swing.JTextField editMaxPowerPm4;
	/**
	 * jPanel5 holds an empty jPanel6 and sits in the top row to the left of the status label;
	 * nothing else is added to either panel.
	 */
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JLabel labelPm3U;
	private javax.swing.JLabel labelPmMax4;
	private javax.swing.JLabel labelPmU4;
	private javax.swing.JLabel lblRequiredPower;
	private javax.swing.JLabel outputHeaderLabel;
	/**
	 * Mode selectors with entries primary, secondary and undefined. pm1ModeCombo starts on
	 * primary, while pm2 to pm4 are preset to secondary.
	 */
	private javax.swing.JComboBox pm1ModeCombo;
	private javax.swing.JPanel pm1Panel;
	private javax.swing.JLabel labelPmU1;
	private javax.swing.JComboBox pm2ModeCombo;
	private javax.swing.JPanel pm2Panel;
	private javax.swing.JLabel labelPmU2;
	private javax.swing.JComboBox pm3ModeCombo;
	private javax.swing.JPanel pm3Panel;
	private javax.swing.JComboBox pm4ModeCombo;
	private javax.swing.JPanel pm4Panel;
	private javax.swing.JLabel labelPmMax1;
	private javax.swing.JLabel labelPmMax2;
	private javax.swing.JLabel labelPmMax3;
	private javax.swing.JLabel labelPm1;
	private javax.swing.JLabel labelPm2;
	private javax.swing.JLabel labelPm3;
	private javax.swing.JLabel labelPm4;
	private javax.swing.JPanel pmLimitsPanel;
	private javax.swing.JPanel pmLimitsPanel2;
	private javax.swing.JPanel pmLimitsPanel3;
	private javax.swing.JPanel pmLimitsPanel4;
	/**
	 * Written by setStatus, which replaces its whole HTML text on every status change.
	 */
	private javax.swing.JLabel statusLabel;
	private javax.swing.JLabel labelCh1;
	/**
	 * Toggle names "1" to "4", set in initComponents, are the module numbers toggleActionPerformed
	 * parses.
	 */
	private javax.swing.JToggleButton pm4Toggle;
	private javax.swing.JToggleButton pm1Toggle;
	private javax.swing.JToggleButton pm3Toggle;
	private javax.swing.JToggleButton pm2Toggle;

	/**
	 * Builds the whole panel in two passes: every widget is first instantiated, then each is
	 * configured, given listeners where needed, and placed on one GridBagLayout. The constructor
	 * depends on every field being non-null afterwards, and statusLabel must exist before any
	 * listener can reach setStatus.
	 */
	private void initComponents() {

		labelCh1 = new javax.swing.JLabel();
		labelCh2 = new javax.swing.JLabel();
		labelCh3 = new javax.swing.JLabel();
		labelCh4 = new javax.swing.JLabel();
		labelCh5 = new javax.swing.JLabel();
		labelCh6 = new javax.swing.JLabel();
		labelCh7 = new javax.swing.JLabel();
		labelCh8 = new javax.swing.JLabel();
		labelCh9 = new javax.swing.JLabel();
		labelCh10 = new javax.swing.JLabel();
		labelCh11 = new javax.swing.JLabel();
		labelCh12 = new javax.swing.JLabel();
		labelCh13 = new javax.swing.JLabel();
		labelCh14 = new javax.swing.JLabel();
		labelCh15 = new javax.swing.JLabel();
		labelCh16 = new javax.swing.JLabel();
		editMaxPower1 = new javax.swing.JTextField();
		editMaxPower2 = new javax.swing.JTextField();
		editMaxPower3 = new javax.swing.JTextField();
		editMaxPower4 = new javax.swing.JTextField();
		editMaxPower5 = new javax.swing.JTextField();
		editMaxPower6 = new javax.swing.JTextField();
		editMaxPower7 = new javax.swing.JTextField();
		editMaxPower8 = new javax.swing.JTextField();
		editMaxPower9 = new javax.swing.JTextField();
		editMaxPower10 = new javax.swing.JTextField();
		editMaxPower11 = new javax.swing.JTextField();
		editMaxPower12 = new javax.swing.JTextField();
		editMaxPower13 = new javax.swing.JTextField();
		editMaxPower14 = new javax.swing.JTextField();
		editMaxPower15 = new javax.swing.JTextField();
		editMaxPower16 = new javax.swing.JTextField();
		channelHeaderLabel = new javax.swing.JLabel();
		outputHeaderLabel = new javax.swing.JLabel();
		pm1Panel = new javax.swing.JPanel();
		pm1ModeCombo = new javax.swing.JComboBox();
		labelPm1 = new javax.swing.JLabel();
		pmLimitsPanel = new javax.swing.JPanel();
		labelPmU1 = new javax.swing.JLabel();
		editMaxPowerPm1 = new javax.swing.JTextField();
		labelPmMax1 = new javax.swing.JLabel();
		pm2Panel = new javax.swing.JPanel();
		labelPm2 = new javax.swing.JLabel();
		pm2ModeCombo = new javax.swing.JComboBox();
		pmLimitsPanel2 = new javax.swing.JPanel();
		labelPmU2 = new javax.swing.JLabel();
		editMaxPowerPm2 = new javax.swing.JTextField();
		labelPmMax2 = new javax.swing.JLabel();
		pm3Panel = new javax.swing.JPanel();
		pm3ModeCombo = new javax.swing.JComboBox();
		labelPm3 = new javax.swing.JLabel();
		pmLimitsPanel3 = new javax.swing.JPanel();
		labelPm3U = new javax.swing.JLabel();
		editMaxPowerPm3 = new javax.swing.JTextField();
		labelPmMax3 = new javax.swing.JLabel();
		pm4Panel = new javax.swing.JPanel();
		pm4ModeCombo = new javax.swing.JComboBox();
		labelPm4 = new javax.swing.JLabel();
		pmLimitsPanel4 = new javax.swing.JPanel();
		labelPmMax4 = new javax.swing.JLabel();
		labelPmU4 = new javax.swing.JLabel();
		editMaxPowerPm4 = new javax.swing.JTextField();
		labelCh1Output = new javax.swing.JLabel();
		labelCh2Output = new javax.swing.JLabel();
		labelCh3Output = new javax.swing.JLabel();
		labelCh4Output = new javax.swing.JLabel();
		labelCh5Output = new javax.swing.JLabel();
		labelCh6Output = new javax.swing.JLabel();
		labelCh7Output = new javax.swing.JLabel();
		labelCh8Output = new javax.swing.JLabel();
		labelCh9Output = new javax.swing.JLabel();
		labelCh10Output = new javax.swing.JLabel();
		labelCh11Output = new javax.swing.JLabel();
		labelCh12Output = new javax.swing.JLabel();
		labelCh13Output = new javax.swing.JLabel();
		labelCh14Output = new javax.swing.JLabel();
		labelCh15Output = new javax.swing.JLabel();
		labelCh16Output = new javax.swing.JLabel();
		jPanel5 = new javax.swing.JPanel();
		jPanel6 = new javax.swing.JPanel();
		lblRequiredPower = new javax.swing.JLabel();
		chMdl1Mch1 = new javax.swing.JCheckBox();
		chMdl2Mch1 = new javax.swing.JCheckBox();
		chMdl3Mch1 = new javax.swing.JCheckBox();
		chMdl4Mch1 = new javax.swing.JCheckBox();
		chMdl1Mch2 = new javax.swing.JCheckBox();
		chMdl2Mch2 = new javax.swing.JCheckBox();
		chMdl3Mch2 = new javax.swing.JCheckBox();
		chMdl4Mch2 = new javax.swing.JCheckBox();
		chMdl1Cu1 = new javax.swing.JCheckBox();
		chMdl2Cu1 = new javax.swing.JCheckBox();
		chMdl3Cu1 = new javax.swing.JCheckBox();
		chMdl4Cu1 = new javax.swing.JCheckBox();
		chMdl1Cu2 = new javax.swing.JCheckBox();
		chMdl2Cu2 = new javax.swing.JCheckBox();
		chMdl3Cu2 = new javax.swing.JCheckBox();
		chMdl4Cu2 = new javax.swing.JCheckBox();
		chMdl1Amc1 = new javax.swing.JCheckBox();
		chMdl2Amc1 = new javax.swing.JCheckBox();
		chMdl3Amc1 = new javax.swing.JCheckBox();
		chMdl4Amc1 = new javax.swing.JCheckBox();
		chMdl1Amc2 = new javax.swing.JCheckBox();
		chMdl2Amc2 = new javax.swing.JCheckBox();
		chMdl3Amc2 = new javax.swing.JCheckBox();
		chMdl4Amc2 = new javax.swing.JCheckBox();
		chMdl1Amc3 = new javax.swing.JCheckBox();
		chMdl2Amc3 = new javax.swing.JCheckBox();
		chMdl3Amc3 = new javax.swing.JCheckBox();
		chMdl4Amc3 = new javax.swing.JCheckBox();
		chMdl1Amc4 = new javax.swing.JCheckBox();
		chMdl2Amc4 = new javax.swing.JCheckBox();
		chMdl3Amc4 = new javax.swing.JCheckBox();
		chMdl4Amc4 = new javax.swing.JCheckBox();
		chMdl1Amc5 = new javax.swing.JCheckBox();
		chMdl2Amc5 = new javax.swing.JCheckBox();
		chMdl3Amc5 = new javax.swing.JCheckBox();
		chMdl4Amc5 = new javax.swing.JCheckBox();
		chMdl1Amc6 = new javax.swing.JCheckBox();
		chMdl2Amc6 = new javax.swing.JCheckBox();
		chMdl3Amc6 = new javax.swing.JCheckBox();
		chMdl4Amc6 = new javax.swing.JCheckBox();
		chMdl1Amc7 = new javax.swing.JCheckBox();
		chMdl2Amc7 = new javax.swing.JCheckBox();
		chMdl3Amc7 = new javax.swing.JCheckBox();
		chMdl4Amc7 = new javax.swing.JCheckBox();
		chMdl1Amc8 = new javax.swing.JCheckBox();
		chMdl2Amc8 = new javax.swing.JCheckBox();
		chMdl3Amc8 = new javax.swing.JCheckBox();
		chMdl4Amc8 = new javax.swing.JCheckBox();
		chMdl1Amc9 = new javax.swing.JCheckBox();
		chMdl2Amc9 = new javax.swing.JCheckBox();
		chMdl3Amc9 = new javax.swing.JCheckBox();
		chMdl4Amc9 = new javax.swing.JCheckBox();
		chMdl1Amc10 = new javax.swing.JCheckBox();
		chMdl2Amc10 = new javax.swing.JCheckBox();
		chMdl3Amc10 = new javax.swing.JCheckBox();
		chMdl4Amc10 = new javax.swing.JCheckBox();
		chMdl1Amc11 = new javax.swing.JCheckBox();
		chMdl2Amc11 = new javax.swing.JCheckBox();
		chMdl3Amc11 = new javax.swing.JCheckBox();
		chMdl4Amc11 = new javax.swing.JCheckBox();
		chMdl1Amc12 = new javax.swing.JCheckBox();
		chMdl2Amc12 = new javax.swing.JCheckBox();
		chMdl3Amc12 = new javax.swing.JCheckBox();
		chMdl4Amc12 = new javax.swing.JCheckBox();
		statusLabel = new javax.swing.JLabel();
		pm4Toggle = new javax.swing.JToggleButton();
		pm1Toggle = new javax.swing.JToggleButton();
		pm2Toggle = new javax.swing.JToggleButton();
		pm3Toggle = new javax.swing.JToggleButton();
		enableHeaderLabel = new javax.swing.JLabel();

		// Grid of 65 columns, indices 0 to 64. Even columns hold widgets with no minimum width;
		// odd columns are 1 px spacers. Column 0 holds the module toggles and column 2 the row
		// headers and module panels. Channel n sits at column 4n, so channel 1 is column 4 and
		// channel 16 column 64.
		java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
		layout.columnWidths = new int[] { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
				0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0 };
		// Nineteen rows with 4 px spacers at odd indices. Row 0 holds status, row 4 channel names,
		// row 6 limit fields, row 8 readouts, and rows 12, 14, 16 and 18 modules 1 to 4, so module
		// m is row 10 + 2m. Rows 2 and 10 hold no widgets.
		layout.rowHeights = new int[] { 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0 };
		setLayout(layout);

		// Channel header labels share one look: opaque, light-blue background and a 70x20 size set
		// as minimum, preferred and maximum, so all sixteen header cells come out the same size.
		labelCh1.setBackground(new java.awt.Color(153, 204, 255));
		labelCh1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// HTML text pairs the channel number with its slot name in bold; the suffix matches the
		// checkbox set the constructor passes for this channel.
		labelCh1.setText("<html>1 <strong>MCH1");
		labelCh1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh1.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh1.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh1.setName("labelCh1"); // NOI18N
		labelCh1.setOpaque(true);
		labelCh1.setPreferredSize(new java.awt.Dimension(70, 20));
		// Each widget gets its own GridBagConstraints. Only gridx and gridy are set for the
		// channel cells, so the defaults apply: no fill and a centred anchor.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		add(labelCh1, gridBagConstraints);

		labelCh2.setBackground(new java.awt.Color(153, 204, 255));
		labelCh2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh2.setText("<html>2 <strong>MCH2");
		labelCh2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh2.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh2.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh2.setOpaque(true);
		labelCh2.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		// Column 8 is 4 x 2, following the 4n rule for channel 2; rows stay at 4 for every header.
		gridBagConstraints1.gridx = 8;
		gridBagConstraints1.gridy = 4;
		add(labelCh2, gridBagConstraints1);

		labelCh3.setBackground(new java.awt.Color(153, 204, 255));
		labelCh3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh3.setText("<html>3 <strong>CU1");
		labelCh3.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh3.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh3.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh3.setOpaque(true);
		labelCh3.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 12;
		gridBagConstraints2.gridy = 4;
		add(labelCh3, gridBagConstraints2);

		labelCh4.setBackground(new java.awt.Color(153, 204, 255));
		labelCh4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh4.setText("<html>4 <strong>CU2");
		labelCh4.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh4.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh4.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh4.setOpaque(true);
		labelCh4.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 16;
		gridBagConstraints3.gridy = 4;
		add(labelCh4, gridBagConstraints3);

		labelCh5.setBackground(new java.awt.Color(153, 204, 255));
		labelCh5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh5.setText("<html>5 <strong>AMC1");
		labelCh5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh5.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh5.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh5.setOpaque(true);
		labelCh5.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		// Channel 5, the first AMC slot, at column 20; the following AMC headers step by 4 up to
		// column 64.
		gridBagConstraints4.gridx = 20;
		gridBagConstraints4.gridy = 4;
		add(labelCh5, gridBagConstraints4);

		labelCh6.setBackground(new java.awt.Color(153, 204, 255));
		labelCh6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh6.setText("<html>6 <strong>AMC2");
		labelCh6.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh6.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh6.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh6.setOpaque(true);
		labelCh6.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 24;
		gridBagConstraints5.gridy = 4;
		add(labelCh6, gridBagConstraints5);

		labelCh7.setBackground(new java.awt.Color(153, 204, 255));
		labelCh7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh7.setText("<html>7 <strong>AMC3");
		labelCh7.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh7.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh7.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh7.setOpaque(true);
		labelCh7.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 28;
		gridBagConstraints6.gridy = 4;
		add(labelCh7, gridBagConstraints6);

		labelCh8.setBackground(new java.awt.Color(153, 204, 255));
		labelCh8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh8.setText("<html>8 <strong>AMC4");
		labelCh8.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh8.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh8.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh8.setOpaque(true);
		labelCh8.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 32;
		gridBagConstraints7.gridy = 4;
		add(labelCh8, gridBagConstraints7);

		labelCh9.setBackground(new java.awt.Color(153, 204, 255));
		labelCh9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh9.setText("<html>9 <strong>AMC5");
		labelCh9.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh9.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh9.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh9.setOpaque(true);
		labelCh9.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 36;
		gridBagConstraints8.gridy = 4;
		add(labelCh9, gridBagConstraints8);

		labelCh10.setBackground(new java.awt.Color(153, 204, 255));
		labelCh10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh10.setText("<html>10 <strong>AMC6");
		labelCh10.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh10.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh10.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh10.setOpaque(true);
		labelCh10.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 40;
		gridBagConstraints9.gridy = 4;
		add(labelCh10, gridBagConstraints9);

		labelCh11.setBackground(new java.awt.Color(153, 204, 255));
		labelCh11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh11.setText("<html>11 <strong>AMC7");
		labelCh11.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh11.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh11.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh11.setOpaque(true);
		labelCh11.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 44;
		gridBagConstraints10.gridy = 4;
		add(labelCh11, gridBagConstraints10);

		labelCh12.setBackground(new java.awt.Color(153, 204, 255));
		labelCh12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh12.setText("<html>12 <strong>AMC8");
		labelCh12.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh12.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh12.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh12.setOpaque(true);
		labelCh12.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 48;
		gridBagConstraints11.gridy = 4;
		add(labelCh12, gridBagConstraints11);

		labelCh13.setBackground(new java.awt.Color(153, 204, 255));
		labelCh13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh13.setText("<html>13 <strong>AMC9");
		labelCh13.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh13.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh13.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh13.setOpaque(true);
		labelCh13.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 52;
		gridBagConstraints12.gridy = 4;
		add(labelCh13, gridBagConstraints12);

		labelCh14.setBackground(new java.awt.Color(153, 204, 255));
		labelCh14.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh14.setText("<html>14 <strong>AMC10");
		labelCh14.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh14.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh14.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh14.setOpaque(true);
		labelCh14.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx = 56;
		gridBagConstraints13.gridy = 4;
		add(labelCh14, gridBagConstraints13);

		labelCh15.setBackground(new java.awt.Color(153, 204, 255));
		labelCh15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh15.setText("<html>15 <strong>AMC11");
		labelCh15.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh15.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh15.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh15.setOpaque(true);
		labelCh15.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx = 60;
		gridBagConstraints14.gridy = 4;
		add(labelCh15, gridBagConstraints14);

		labelCh16.setBackground(new java.awt.Color(153, 204, 255));
		labelCh16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh16.setText("<html>16 <strong>AMC12");
		labelCh16.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh16.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh16.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh16.setOpaque(true);
		labelCh16.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 64;
		// Channel 16 takes column 64, the last entry in columnWidths. Another channel would need
		// the width array extended as well as new fields.
		gridBagConstraints15.gridy = 4;
		add(labelCh16, gridBagConstraints15);

		// Limit fields right-align their numbers, start at "0" and carry a line border in the
		// header blue. Each is handed to its PowerChannel as editMax by the constructor.
		editMaxPower1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower1.setText("0");
		editMaxPower1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower1.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower1.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower1.setName("editMaxPower1"); // NOI18N
		editMaxPower1.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx = 4;
		// Row 6 puts the limit field directly under its header in row 4, in the same column.
		gridBagConstraints16.gridy = 6;
		add(editMaxPower1, gridBagConstraints16);

		editMaxPower2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower2.setText("0");
		editMaxPower2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower2.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower2.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower2.setName("editMaxPower1"); // NOI18N
		editMaxPower2.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
		gridBagConstraints17.gridx = 8;
		gridBagConstraints17.gridy = 6;
		add(editMaxPower2, gridBagConstraints17);

		editMaxPower3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower3.setText("0");
		editMaxPower3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower3.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower3.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower3.setName("editMaxPower1"); // NOI18N
		editMaxPower3.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
		gridBagConstraints18.gridx = 12;
		gridBagConstraints18.gridy = 6;
		add(editMaxPower3, gridBagConstraints18);

		editMaxPower4.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower4.setText("0");
		editMaxPower4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower4.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower4.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower4.setName("editMaxPower1"); // NOI18N
		editMaxPower4.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
		gridBagConstraints19.gridx = 16;
		gridBagConstraints19.gridy = 6;
		add(editMaxPower4, gridBagConstraints19);

		editMaxPower5.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower5.setText("0");
		editMaxPower5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower5.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower5.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower5.setName("editMaxPower1"); // NOI18N
		editMaxPower5.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
		gridBagConstraints20.gridx = 20;
		gridBagConstraints20.gridy = 6;
		add(editMaxPower5, gridBagConstraints20);

		editMaxPower6.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower6.setText("0");
		editMaxPower6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower6.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower6.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower6.setName("editMaxPower1"); // NOI18N
		editMaxPower6.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
		gridBagConstraints21.gridx = 24;
		gridBagConstraints21.gridy = 6;
		add(editMaxPower6, gridBagConstraints21);

		editMaxPower7.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower7.setText("0");
		editMaxPower7.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower7.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower7.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower7.setName("editMaxPower1"); // NOI18N
		editMaxPower7.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
		gridBagConstraints22.gridx = 28;
		gridBagConstraints22.gridy = 6;
		add(editMaxPower7, gridBagConstraints22);

		editMaxPower8.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower8.setText("0");
		editMaxPower8.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower8.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower8.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower8.setName("editMaxPower1"); // NOI18N
		editMaxPower8.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
		gridBagConstraints23.gridx = 32;
		gridBagConstraints23.gridy = 6;
		add(editMaxPower8, gridBagConstraints23);

		editMaxPower9.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower9.setText("0");
		editMaxPower9.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower9.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower9.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower9.setName("editMaxPower1"); // NOI18N
		editMaxPower9.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
		gridBagConstraints24.gridx = 36;
		gridBagConstraints24.gridy = 6;
		add(editMaxPower9, gridBagConstraints24);

		editMaxPower10.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower10.setText("0");
		editMaxPower10.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower10.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower10.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower10.setName("editMaxPower1"); // NOI18N
		editMaxPower10.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
		gridBagConstraints25.gridx = 40;
		gridBagConstraints25.gridy = 6;
		add(editMaxPower10, gridBagConstraints25);

		editMaxPower11.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower11.setText("0");
		editMaxPower11.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower11.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower11.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower11.setName("editMaxPower1"); // NOI18N
		editMaxPower11.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
		gridBagConstraints26.gridx = 44;
		gridBagConstraints26.gridy = 6;
		add(editMaxPower11, gridBagConstraints26);

		editMaxPower12.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower12.setText("0");
		editMaxPower12.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower12.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower12.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower12.setName("editMaxPower1"); // NOI18N
		editMaxPower12.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
		gridBagConstraints27.gridx = 48;
		gridBagConstraints27.gridy = 6;
		add(editMaxPower12, gridBagConstraints27);

		editMaxPower13.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower13.setText("0");
		editMaxPower13.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower13.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower13.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower13.setName("editMaxPower1"); // NOI18N
		editMaxPower13.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
		gridBagConstraints28.gridx = 52;
		gridBagConstraints28.gridy = 6;
		add(editMaxPower13, gridBagConstraints28);

		editMaxPower14.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower14.setText("0");
		editMaxPower14.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower14.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower14.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower14.setName("editMaxPower1"); // NOI18N
		editMaxPower14.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
		gridBagConstraints29.gridx = 56;
		gridBagConstraints29.gridy = 6;
		add(editMaxPower14, gridBagConstraints29);

		editMaxPower15.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower15.setText("0");
		editMaxPower15.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower15.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower15.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower15.setName("editMaxPower1"); // NOI18N
		editMaxPower15.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
		gridBagConstraints30.gridx = 60;
		gridBagConstraints30.gridy = 6;
		add(editMaxPower15, gridBagConstraints30);

		editMaxPower16.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPower16.setText("0");
		editMaxPower16.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
		editMaxPower16.setMaximumSize(new java.awt.Dimension(70, 20));
		editMaxPower16.setMinimumSize(new java.awt.Dimension(70, 20));
		editMaxPower16.setName("editMaxPower1"); // NOI18N
		editMaxPower16.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
		gridBagConstraints31.gridx = 64;
		gridBagConstraints31.gridy = 6;
		add(editMaxPower16, gridBagConstraints31);

		// Row headers sit in column 2, anchored east with a 10 px right inset, so their text ends
		// just left of channel 1's column.
		channelHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		channelHeaderLabel.setText("Power Channel:");
		java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
		gridBagConstraints32.gridx = 2;
		gridBagConstraints32.gridy = 4;
		gridBagConstraints32.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints32.insets = new java.awt.Insets(0, 0, 0, 10);
		add(channelHeaderLabel, gridBagConstraints32);

		// Same right-anchored style as the channel row header, placed beside the limit fields in
		// row 6.
		outputHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		outputHeaderLabel.setText("Max. Power Output (mA):");
		java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
		gridBagConstraints33.gridx = 2;
		gridBagConstraints33.gridy = 6;
		gridBagConstraints33.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints33.insets = new java.awt.Insets(0, 0, 0, 10);
		add(outputHeaderLabel, gridBagConstraints33);

		// Each module gets a light-blue panel with its own GridBagLayout: total label in row 0,
		// limit sub-panel in row 1, mode combo in row 2.
		pm1Panel.setBackground(new java.awt.Color(153, 204, 255));
		pm1Panel.setPreferredSize(new java.awt.Dimension(200, 100));
		pm1Panel.setLayout(new java.awt.GridBagLayout());

		// Combo indices are 0 primary, 1 secondary, 2 undefined. pm1ModeCombo is given no selected
		// index, so it starts at 0 (primary); pm2 to pm4 are set to 1 below.
		pm1ModeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "primary (0)", "secondary (1)", "undefined (ff)" }));
		pm1ModeCombo.setMaximumSize(new java.awt.Dimension(140, 24));
		pm1ModeCombo.setMinimumSize(new java.awt.Dimension(140, 24));
		pm1ModeCombo.setName("cbPmOpMode1"); // NOI18N
		pm1ModeCombo.setPreferredSize(new java.awt.Dimension(140, 24));
		// A mode change reruns only the mode check. Totals never depend on mode in
		// recalculateModuleLoads, so no recalculation is needed.
		pm1ModeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				modeComboActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
		gridBagConstraints34.gridx = 0;
		gridBagConstraints34.gridy = 2;
		gridBagConstraints34.gridwidth = 4;
		// A negative ipadx takes 3 px off the combo's internal width inside its cell.
		gridBagConstraints34.ipadx = -3;
		gridBagConstraints34.insets = new java.awt.Insets(0, 10, 5, 0);
		pm1Panel.add(pm1ModeCombo, gridBagConstraints34);

		labelPm1.setBackground(new java.awt.Color(255, 255, 255));
		labelPm1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// Placeholder text showing a total of 00000 mA. The label is handed to PowerModule as its
		// totalLabel.
		labelPm1.setText("<html><center><strong><font color=\"#ff0000\">PM1</font></strong></center> total : 00000 mA");
		labelPm1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		labelPm1.setMaximumSize(new java.awt.Dimension(150, 35));
		labelPm1.setMinimumSize(new java.awt.Dimension(150, 35));
		labelPm1.setName("labelPm1"); // NOI18N
		labelPm1.setOpaque(true);
		labelPm1.setPreferredSize(new java.awt.Dimension(150, 35));
		java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
		gridBagConstraints35.gridx = 0;
		gridBagConstraints35.gridy = 0;
		gridBagConstraints35.gridwidth = 4;
		gridBagConstraints35.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints35.insets = new java.awt.Insets(5, 10, 0, 10);
		pm1Panel.add(labelPm1, gridBagConstraints35);

		// Transparent sub-panel that lays out "max:", the limit field and " mA" in its columns 0,
		// 1 and 2, so the module panel's blue shows through.
		pmLimitsPanel.setOpaque(false);
		pmLimitsPanel.setLayout(new java.awt.GridBagLayout());

		labelPmU1.setText(" mA");
		java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();
		gridBagConstraints36.gridx = 2;
		gridBagConstraints36.gridy = 0;
		pmLimitsPanel.add(labelPmU1, gridBagConstraints36);

		editMaxPowerPm1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPowerPm1.setText("0");
		editMaxPowerPm1.setMaximumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm1.setMinimumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm1.setPreferredSize(new java.awt.Dimension(100, 24));
		// Fires on every key release, including arrows and Shift. Each one reruns the full
		// recalculation and mode check, and so beeps again while a conflict stands.
		editMaxPowerPm1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				recalculateModuleLoads();
				updateStatus();
			}
		});
		java.awt.GridBagConstraints gridBagConstraints37 = new java.awt.GridBagConstraints();
		gridBagConstraints37.gridx = 1;
		gridBagConstraints37.gridy = 0;
		pmLimitsPanel.add(editMaxPowerPm1, gridBagConstraints37);

		labelPmMax1.setText("max:  ");
		java.awt.GridBagConstraints gridBagConstraints38 = new java.awt.GridBagConstraints();
		gridBagConstraints38.gridx = 0;
		gridBagConstraints38.gridy = 0;
		pmLimitsPanel.add(labelPmMax1, gridBagConstraints38);

		// The limit sub-panel spans all four columns of the module panel, with 8 px extra internal
		// height.
		java.awt.GridBagConstraints gridBagConstraints39 = new java.awt.GridBagConstraints();
		gridBagConstraints39.gridx = 0;
		gridBagConstraints39.gridy = 1;
		gridBagConstraints39.gridwidth = 4;
		gridBagConstraints39.ipady = 8;
		pm1Panel.add(pmLimitsPanel, gridBagConstraints39);

		// Module 1's panel fills its cell at column 2, row 12, the same row as PM1's toggle and
		// the PM1 checkbox of every channel.
		java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
		gridBagConstraints40.gridx = 2;
		gridBagConstraints40.gridy = 12;
		gridBagConstraints40.fill = java.awt.GridBagConstraints.BOTH;
		add(pm1Panel, gridBagConstraints40);

		// Module 2 repeats module 1's build, with gridwidth 3 instead of 4 and 4 px insets around
		// the limit panel instead of ipady.
		pm2Panel.setBackground(new java.awt.Color(153, 204, 255));
		pm2Panel.setPreferredSize(new java.awt.Dimension(200, 100));
		pm2Panel.setLayout(new java.awt.GridBagLayout());

		labelPm2.setBackground(new java.awt.Color(255, 255, 255));
		labelPm2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelPm2.setText("<html><center><strong><font color=\"#ff0000\">PM2</font></strong></center> total : 00000 mA");
		labelPm2.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		labelPm2.setMaximumSize(new java.awt.Dimension(150, 35));
		labelPm2.setMinimumSize(new java.awt.Dimension(150, 35));
		labelPm2.setName("labelPm2"); // NOI18N
		labelPm2.setOpaque(true);
		labelPm2.setPreferredSize(new java.awt.Dimension(150, 35));
		java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
		gridBagConstraints41.gridx = 0;
		gridBagConstraints41.gridy = 0;
		gridBagConstraints41.gridwidth = 3;
		gridBagConstraints41.insets = new java.awt.Insets(5, 10, 0, 10);
		pm2Panel.add(labelPm2, gridBagConstraints41);

		pm2ModeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "primary (0)", "secondary (1)", "undefined (ff)" }));
		// Set before the action listener is added, so this preset fires no handler. A handler here
		// would reach setStatus while statusLabel is still null.
		pm2ModeCombo.setSelectedIndex(1);
		pm2ModeCombo.setMaximumSize(new java.awt.Dimension(140, 24));
		pm2ModeCombo.setMinimumSize(new java.awt.Dimension(140, 24));
		pm2ModeCombo.setName("cbPmOpMode2"); // NOI18N
		pm2ModeCombo.setPreferredSize(new java.awt.Dimension(140, 24));
		pm2ModeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				modeComboActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints42 = new java.awt.GridBagConstraints();
		gridBagConstraints42.gridx = 0;
		gridBagConstraints42.gridy = 2;
		gridBagConstraints42.gridwidth = 3;
		gridBagConstraints42.ipadx = -3;
		gridBagConstraints42.insets = new java.awt.Insets(0, 10, 5, 0);
		pm2Panel.add(pm2ModeCombo, gridBagConstraints42);

		pmLimitsPanel2.setOpaque(false);
		pmLimitsPanel2.setLayout(new java.awt.GridBagLayout());

		labelPmU2.setText(" mA");
		java.awt.GridBagConstraints gridBagConstraints43 = new java.awt.GridBagConstraints();
		gridBagConstraints43.gridx = 2;
		gridBagConstraints43.gridy = 0;
		pmLimitsPanel2.add(labelPmU2, gridBagConstraints43);

		editMaxPowerPm2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPowerPm2.setText("0");
		editMaxPowerPm2.setMaximumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm2.setMinimumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm2.setPreferredSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				recalculateModuleLoads();
				updateStatus();
			}
		});
		java.awt.GridBagConstraints gridBagConstraints44 = new java.awt.GridBagConstraints();
		gridBagConstraints44.gridx = 1;
		gridBagConstraints44.gridy = 0;
		pmLimitsPanel2.add(editMaxPowerPm2, gridBagConstraints44);

		labelPmMax2.setText("max:  ");
		java.awt.GridBagConstraints gridBagConstraints45 = new java.awt.GridBagConstraints();
		gridBagConstraints45.gridx = 0;
		gridBagConstraints45.gridy = 0;
		pmLimitsPanel2.add(labelPmMax2, gridBagConstraints45);

		java.awt.GridBagConstraints gridBagConstraints46 = new java.awt.GridBagConstraints();
		gridBagConstraints46.gridx = 0;
		gridBagConstraints46.gridy = 1;
		gridBagConstraints46.gridwidth = 3;
		gridBagConstraints46.insets = new java.awt.Insets(4, 0, 4, 0);
		pm2Panel.add(pmLimitsPanel2, gridBagConstraints46);

		// Row 14 lines module 2 up with its toggle and the module-2 checkbox of each channel.
		java.awt.GridBagConstraints gridBagConstraints47 = new java.awt.GridBagConstraints();
		gridBagConstraints47.gridx = 2;
		gridBagConstraints47.gridy = 14;
		gridBagConstraints47.fill = java.awt.GridBagConstraints.BOTH;
		add(pm2Panel, gridBagConstraints47);

		pm3Panel.setBackground(new java.awt.Color(153, 204, 255));
		pm3Panel.setPreferredSize(new java.awt.Dimension(200, 100));
		pm3Panel.setLayout(new java.awt.GridBagLayout());

		pm3ModeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "primary (0)", "secondary (1)", "undefined (ff)" }));
		// PM3 also defaults to secondary. With warnings on, a channel ticked only on PM3 counts
		// (0,1) and fails until a primary module such as PM1 is also ticked for it.
		pm3ModeCombo.setSelectedIndex(1);
		pm3ModeCombo.setMaximumSize(new java.awt.Dimension(140, 24));
		pm3ModeCombo.setMinimumSize(new java.awt.Dimension(140, 24));
		pm3ModeCombo.setName("cbPmOpMode3"); // NOI18N
		pm3ModeCombo.setPreferredSize(new java.awt.Dimension(140, 24));
		pm3ModeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				modeComboActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints48 = new java.awt.GridBagConstraints();
		gridBagConstraints48.gridx = 0;
		gridBagConstraints48.gridy = 2;
		gridBagConstraints48.gridwidth = 3;
		gridBagConstraints48.ipadx = -3;
		gridBagConstraints48.insets = new java.awt.Insets(0, 10, 5, 0);
		pm3Panel.add(pm3ModeCombo, gridBagConstraints48);

		labelPm3.setBackground(new java.awt.Color(255, 255, 255));
		labelPm3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelPm3.setText("<html><center><strong><font color=\"#ff0000\">PM3</font></strong></center> total : 00000 mA");
		labelPm3.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		labelPm3.setMaximumSize(new java.awt.Dimension(150, 35));
		labelPm3.setMinimumSize(new java.awt.Dimension(150, 35));
		labelPm3.setName("labelPm3"); // NOI18N
		labelPm3.setOpaque(true);
		labelPm3.setPreferredSize(new java.awt.Dimension(150, 35));
		java.awt.GridBagConstraints gridBagConstraints49 = new java.awt.GridBagConstraints();
		gridBagConstraints49.gridx = 0;
		gridBagConstraints49.gridy = 0;
		gridBagConstraints49.gridwidth = 3;
		gridBagConstraints49.insets = new java.awt.Insets(5, 10, 0, 10);
		pm3Panel.add(labelPm3, gridBagConstraints49);

		pmLimitsPanel3.setOpaque(false);
		pmLimitsPanel3.setLayout(new java.awt.GridBagLayout());

		labelPm3U.setText(" mA");
		java.awt.GridBagConstraints gridBagConstraints50 = new java.awt.GridBagConstraints();
		gridBagConstraints50.gridx = 2;
		gridBagConstraints50.gridy = 0;
		pmLimitsPanel3.add(labelPm3U, gridBagConstraints50);

		editMaxPowerPm3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPowerPm3.setText("0");
		editMaxPowerPm3.setMaximumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm3.setMinimumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm3.setPreferredSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm3.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				recalculateModuleLoads();
				updateStatus();
			}
		});
		java.awt.GridBagConstraints gridBagConstraints51 = new java.awt.GridBagConstraints();
		gridBagConstraints51.gridx = 1;
		gridBagConstraints51.gridy = 0;
		pmLimitsPanel3.add(editMaxPowerPm3, gridBagConstraints51);

		labelPmMax3.setText("max:  ");
		java.awt.GridBagConstraints gridBagConstraints52 = new java.awt.GridBagConstraints();
		gridBagConstraints52.gridx = 0;
		gridBagConstraints52.gridy = 0;
		pmLimitsPanel3.add(labelPmMax3, gridBagConstraints52);

		java.awt.GridBagConstraints gridBagConstraints53 = new java.awt.GridBagConstraints();
		gridBagConstraints53.gridx = 0;
		gridBagConstraints53.gridy = 1;
		gridBagConstraints53.gridwidth = 3;
		gridBagConstraints53.insets = new java.awt.Insets(3, 0, 3, 0);
		pm3Panel.add(pmLimitsPanel3, gridBagConstraints53);

		java.awt.GridBagConstraints gridBagConstraints54 = new java.awt.GridBagConstraints();
		gridBagConstraints54.gridx = 2;
		gridBagConstraints54.gridy = 16;
		gridBagConstraints54.fill = java.awt.GridBagConstraints.BOTH;
		// Module 3's panel goes to row 16, beside pm3Toggle.
		add(pm3Panel, gridBagConstraints54);

		pm4Panel.setBackground(new java.awt.Color(153, 204, 255));
		pm4Panel.setMinimumSize(new java.awt.Dimension(153, 91));
		pm4Panel.setPreferredSize(new java.awt.Dimension(200, 100));
		pm4Panel.setLayout(new java.awt.GridBagLayout());

		pm4ModeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "primary (0)", "secondary (1)", "undefined (ff)" }));
		pm4ModeCombo.setSelectedIndex(1);
		pm4ModeCombo.setMaximumSize(new java.awt.Dimension(140, 24));
		pm4ModeCombo.setMinimumSize(new java.awt.Dimension(140, 24));
		pm4ModeCombo.setName("cbPmOpMode4"); // NOI18N
		pm4ModeCombo.setPreferredSize(new java.awt.Dimension(140, 24));
		pm4ModeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				modeComboActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints55 = new java.awt.GridBagConstraints();
		gridBagConstraints55.gridx = 0;
		gridBagConstraints55.gridy = 2;
		gridBagConstraints55.gridwidth = 3;
		gridBagConstraints55.ipadx = -3;
		gridBagConstraints55.insets = new java.awt.Insets(0, 10, 5, 0);
		pm4Panel.add(pm4ModeCombo, gridBagConstraints55);

		labelPm4.setBackground(new java.awt.Color(255, 255, 255));
		labelPm4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelPm4.setText("<html><center><strong><font color=\"#ff0000\">PM4</font></strong></center> total : 00000 mA");
		labelPm4.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		labelPm4.setMaximumSize(new java.awt.Dimension(150, 35));
		labelPm4.setMinimumSize(new java.awt.Dimension(150, 35));
		labelPm4.setName("labelPm4"); // NOI18N
		labelPm4.setOpaque(true);
		labelPm4.setPreferredSize(new java.awt.Dimension(150, 35));
		java.awt.GridBagConstraints gridBagConstraints56 = new java.awt.GridBagConstraints();
		gridBagConstraints56.gridx = 0;
		gridBagConstraints56.gridy = 0;
		gridBagConstraints56.gridwidth = 3;
		gridBagConstraints56.insets = new java.awt.Insets(5, 10, 0, 10);
		pm4Panel.add(labelPm4, gridBagConstraints56);

		pmLimitsPanel4.setOpaque(false);
		pmLimitsPanel4.setLayout(new java.awt.GridBagLayout());

		// PM4's sub-panel adds its children in a different order, but the gridx values still place
		// "max:" left, the field in the middle and the unit right.
		labelPmMax4.setText("max:  ");
		java.awt.GridBagConstraints gridBagConstraints57 = new java.awt.GridBagConstraints();
		gridBagConstraints57.gridx = 0;
		gridBagConstraints57.gridy = 0;
		pmLimitsPanel4.add(labelPmMax4, gridBagConstraints57);

		labelPmU4.setText(" mA");
		java.awt.GridBagConstraints gridBagConstraints58 = new java.awt.GridBagConstraints();
		gridBagConstraints58.gridx = 2;
		gridBagConstraints58.gridy = 0;
		pmLimitsPanel4.add(labelPmU4, gridBagConstraints58);

		editMaxPowerPm4.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		editMaxPowerPm4.setText("0");
		editMaxPowerPm4.setMaximumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm4.setMinimumSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm4.setPreferredSize(new java.awt.Dimension(100, 24));
		editMaxPowerPm4.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				recalculateModuleLoads();
				updateStatus();
			}
		});
		java.awt.GridBagConstraints gridBagConstraints59 = new java.awt.GridBagConstraints();
		gridBagConstraints59.gridx = 1;
		gridBagConstraints59.gridy = 0;
		pmLimitsPanel4.add(editMaxPowerPm4, gridBagConstraints59);

		java.awt.GridBagConstraints gridBagConstraints60 = new java.awt.GridBagConstraints();
		gridBagConstraints60.gridx = 0;
		gridBagConstraints60.gridy = 1;
		gridBagConstraints60.gridwidth = 3;
		gridBagConstraints60.insets = new java.awt.Insets(3, 0, 3, 0);
		pm4Panel.add(pmLimitsPanel4, gridBagConstraints60);

		java.awt.GridBagConstraints gridBagConstraints61 = new java.awt.GridBagConstraints();
		gridBagConstraints61.gridx = 2;
		gridBagConstraints61.gridy = 18;
		gridBagConstraints61.fill = java.awt.GridBagConstraints.BOTH;
		// Module 4's panel goes to row 18, the bottom row of the grid.
		add(pm4Panel, gridBagConstraints61);

		// Readout labels in row 8 start as "n/a" and are handed to PowerChannel as channelOutput;
		// they share the header labels' 70x20 size and blue background.
		labelCh1Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh1Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh1Output.setText("n/a");
		labelCh1Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh1Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh1Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh1Output.setName("labelCh1"); // NOI18N
		labelCh1Output.setOpaque(true);
		labelCh1Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints62 = new java.awt.GridBagConstraints();
		gridBagConstraints62.gridx = 4;
		gridBagConstraints62.gridy = 8;
		add(labelCh1Output, gridBagConstraints62);

		labelCh2Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh2Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh2Output.setText("n/a");
		labelCh2Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh2Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh2Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh2Output.setOpaque(true);
		labelCh2Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints63 = new java.awt.GridBagConstraints();
		gridBagConstraints63.gridx = 8;
		gridBagConstraints63.gridy = 8;
		add(labelCh2Output, gridBagConstraints63);

		labelCh3Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh3Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh3Output.setText("n/a");
		labelCh3Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh3Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh3Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh3Output.setOpaque(true);
		labelCh3Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints64 = new java.awt.GridBagConstraints();
		gridBagConstraints64.gridx = 12;
		gridBagConstraints64.gridy = 8;
		add(labelCh3Output, gridBagConstraints64);

		labelCh4Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh4Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh4Output.setText("n/a");
		labelCh4Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh4Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh4Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh4Output.setOpaque(true);
		labelCh4Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints65 = new java.awt.GridBagConstraints();
		gridBagConstraints65.gridx = 16;
		gridBagConstraints65.gridy = 8;
		add(labelCh4Output, gridBagConstraints65);

		labelCh5Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh5Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh5Output.setText("n/a");
		labelCh5Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh5Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh5Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh5Output.setOpaque(true);
		labelCh5Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints66 = new java.awt.GridBagConstraints();
		gridBagConstraints66.gridx = 20;
		gridBagConstraints66.gridy = 8;
		add(labelCh5Output, gridBagConstraints66);

		labelCh6Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh6Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh6Output.setText("n/a");
		labelCh6Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh6Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh6Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh6Output.setOpaque(true);
		labelCh6Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints67 = new java.awt.GridBagConstraints();
		gridBagConstraints67.gridx = 24;
		gridBagConstraints67.gridy = 8;
		add(labelCh6Output, gridBagConstraints67);

		labelCh7Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh7Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh7Output.setText("n/a");
		labelCh7Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh7Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh7Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh7Output.setOpaque(true);
		labelCh7Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints68 = new java.awt.GridBagConstraints();
		gridBagConstraints68.gridx = 28;
		gridBagConstraints68.gridy = 8;
		add(labelCh7Output, gridBagConstraints68);

		labelCh8Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh8Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh8Output.setText("n/a");
		labelCh8Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh8Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh8Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh8Output.setOpaque(true);
		labelCh8Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints69 = new java.awt.GridBagConstraints();
		gridBagConstraints69.gridx = 32;
		gridBagConstraints69.gridy = 8;
		add(labelCh8Output, gridBagConstraints69);

		labelCh9Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh9Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh9Output.setText("n/a");
		labelCh9Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh9Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh9Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh9Output.setOpaque(true);
		labelCh9Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints70 = new java.awt.GridBagConstraints();
		gridBagConstraints70.gridx = 36;
		gridBagConstraints70.gridy = 8;
		add(labelCh9Output, gridBagConstraints70);

		labelCh10Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh10Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh10Output.setText("n/a");
		labelCh10Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh10Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh10Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh10Output.setOpaque(true);
		labelCh10Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints71 = new java.awt.GridBagConstraints();
		gridBagConstraints71.gridx = 40;
		gridBagConstraints71.gridy = 8;
		add(labelCh10Output, gridBagConstraints71);

		labelCh11Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh11Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh11Output.setText("n/a");
		labelCh11Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh11Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh11Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh11Output.setOpaque(true);
		labelCh11Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints72 = new java.awt.GridBagConstraints();
		gridBagConstraints72.gridx = 44;
		gridBagConstraints72.gridy = 8;
		add(labelCh11Output, gridBagConstraints72);

		labelCh12Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh12Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh12Output.setText("n/a");
		labelCh12Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh12Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh12Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh12Output.setOpaque(true);
		labelCh12Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints73 = new java.awt.GridBagConstraints();
		gridBagConstraints73.gridx = 48;
		gridBagConstraints73.gridy = 8;
		add(labelCh12Output, gridBagConstraints73);

		labelCh13Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh13Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh13Output.setText("n/a");
		labelCh13Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh13Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh13Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh13Output.setOpaque(true);
		labelCh13Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints74 = new java.awt.GridBagConstraints();
		gridBagConstraints74.gridx = 52;
		gridBagConstraints74.gridy = 8;
		add(labelCh13Output, gridBagConstraints74);

		labelCh14Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh14Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh14Output.setText("n/a");
		labelCh14Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh14Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh14Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh14Output.setOpaque(true);
		labelCh14Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints75 = new java.awt.GridBagConstraints();
		gridBagConstraints75.gridx = 56;
		gridBagConstraints75.gridy = 8;
		add(labelCh14Output, gridBagConstraints75);

		labelCh15Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh15Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh15Output.setText("n/a");
		labelCh15Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh15Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh15Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh15Output.setOpaque(true);
		labelCh15Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints76 = new java.awt.GridBagConstraints();
		gridBagConstraints76.gridx = 60;
		gridBagConstraints76.gridy = 8;
		add(labelCh15Output, gridBagConstraints76);

		labelCh16Output.setBackground(new java.awt.Color(153, 204, 255));
		labelCh16Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labelCh16Output.setText("n/a");
		labelCh16Output.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		labelCh16Output.setMaximumSize(new java.awt.Dimension(70, 20));
		labelCh16Output.setMinimumSize(new java.awt.Dimension(70, 20));
		labelCh16Output.setOpaque(true);
		labelCh16Output.setPreferredSize(new java.awt.Dimension(70, 20));
		java.awt.GridBagConstraints gridBagConstraints77 = new java.awt.GridBagConstraints();
		gridBagConstraints77.gridx = 64;
		gridBagConstraints77.gridy = 8;
		add(labelCh16Output, gridBagConstraints77);

		// jPanel6 is anchored to jPanel5's baseline and filled in both directions, with jPanel5
		// then placed at column 2, row 0 across three columns, anchored east.
		jPanel5.setLayout(new java.awt.GridBagLayout());

		jPanel6.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gridBagConstraints78 = new java.awt.GridBagConstraints();
		gridBagConstraints78.gridx = 1;
		gridBagConstraints78.gridy = 0;
		gridBagConstraints78.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints78.anchor = java.awt.GridBagConstraints.BASELINE;
		jPanel5.add(jPanel6, gridBagConstraints78);

		java.awt.GridBagConstraints gridBagConstraints79 = new java.awt.GridBagConstraints();
		gridBagConstraints79.gridx = 2;
		gridBagConstraints79.gridy = 0;
		gridBagConstraints79.gridwidth = 3;
		gridBagConstraints79.anchor = java.awt.GridBagConstraints.EAST;
		add(jPanel5, gridBagConstraints79);

		// Row 8 header beside the readouts, in the same right-anchored style as the other row
		// headers.
		lblRequiredPower.setText("Required Power (mA):");
		java.awt.GridBagConstraints gridBagConstraints80 = new java.awt.GridBagConstraints();
		gridBagConstraints80.gridx = 2;
		gridBagConstraints80.gridy = 8;
		gridBagConstraints80.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints80.insets = new java.awt.Insets(0, 0, 0, 10);
		add(lblRequiredPower, gridBagConstraints80);

		// All 64 checkboxes share checkBoxActionPerformed. Any click recalculates every module
		// total and reruns the mode check; the handler never looks at which box fired.
		chMdl1Mch1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints81 = new java.awt.GridBagConstraints();
		// The checkbox for module m on channel n goes to column 4n, row 10 + 2m. chMdl1Mch1 is
		// module 1 on channel 1, so column 4, row 12.
		gridBagConstraints81.gridx = 4;
		gridBagConstraints81.gridy = 12;
		add(chMdl1Mch1, gridBagConstraints81);

		chMdl2Mch1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints82 = new java.awt.GridBagConstraints();
		gridBagConstraints82.gridx = 4;
		gridBagConstraints82.gridy = 14;
		add(chMdl2Mch1, gridBagConstraints82);

		chMdl3Mch1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints83 = new java.awt.GridBagConstraints();
		gridBagConstraints83.gridx = 4;
		gridBagConstraints83.gridy = 16;
		add(chMdl3Mch1, gridBagConstraints83);

		chMdl4Mch1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints84 = new java.awt.GridBagConstraints();
		gridBagConstraints84.gridx = 4;
		gridBagConstraints84.gridy = 18;
		add(chMdl4Mch1, gridBagConstraints84);

		chMdl1Mch2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints85 = new java.awt.GridBagConstraints();
		gridBagConstraints85.gridx = 8;
		gridBagConstraints85.gridy = 12;
		add(chMdl1Mch2, gridBagConstraints85);

		chMdl2Mch2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints86 = new java.awt.GridBagConstraints();
		gridBagConstraints86.gridx = 8;
		gridBagConstraints86.gridy = 14;
		add(chMdl2Mch2, gridBagConstraints86);

		chMdl3Mch2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints87 = new java.awt.GridBagConstraints();
		gridBagConstraints87.gridx = 8;
		gridBagConstraints87.gridy = 16;
		add(chMdl3Mch2, gridBagConstraints87);

		chMdl4Mch2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints88 = new java.awt.GridBagConstraints();
		gridBagConstraints88.gridx = 8;
		gridBagConstraints88.gridy = 18;
		// chMdl4Mch2 is module 4 on channel 2: column 8, row 18.
		add(chMdl4Mch2, gridBagConstraints88);

		chMdl1Cu1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints89 = new java.awt.GridBagConstraints();
		gridBagConstraints89.gridx = 12;
		gridBagConstraints89.gridy = 12;
		add(chMdl1Cu1, gridBagConstraints89);

		chMdl2Cu1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints90 = new java.awt.GridBagConstraints();
		gridBagConstraints90.gridx = 12;
		gridBagConstraints90.gridy = 14;
		add(chMdl2Cu1, gridBagConstraints90);

		chMdl3Cu1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints91 = new java.awt.GridBagConstraints();
		gridBagConstraints91.gridx = 12;
		gridBagConstraints91.gridy = 16;
		add(chMdl3Cu1, gridBagConstraints91);

		chMdl4Cu1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints92 = new java.awt.GridBagConstraints();
		gridBagConstraints92.gridx = 12;
		gridBagConstraints92.gridy = 18;
		add(chMdl4Cu1, gridBagConstraints92);

		chMdl1Cu2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints93 = new java.awt.GridBagConstraints();
		gridBagConstraints93.gridx = 16;
		gridBagConstraints93.gridy = 12;
		add(chMdl1Cu2, gridBagConstraints93);

		chMdl2Cu2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints94 = new java.awt.GridBagConstraints();
		gridBagConstraints94.gridx = 16;
		gridBagConstraints94.gridy = 14;
		add(chMdl2Cu2, gridBagConstraints94);

		chMdl3Cu2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints95 = new java.awt.GridBagConstraints();
		gridBagConstraints95.gridx = 16;
		gridBagConstraints95.gridy = 16;
		add(chMdl3Cu2, gridBagConstraints95);

		chMdl4Cu2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints96 = new java.awt.GridBagConstraints();
		gridBagConstraints96.gridx = 16;
		gridBagConstraints96.gridy = 18;
		add(chMdl4Cu2, gridBagConstraints96);

		// The AMC boxes start at column 20, channel 5, and follow the same 4n columns as the
		// headers above them.
		chMdl1Amc1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints97 = new java.awt.GridBagConstraints();
		gridBagConstraints97.gridx = 20;
		gridBagConstraints97.gridy = 12;
		add(chMdl1Amc1, gridBagConstraints97);

		chMdl2Amc1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints98 = new java.awt.GridBagConstraints();
		gridBagConstraints98.gridx = 20;
		gridBagConstraints98.gridy = 14;
		add(chMdl2Amc1, gridBagConstraints98);

		chMdl3Amc1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints99 = new java.awt.GridBagConstraints();
		gridBagConstraints99.gridx = 20;
		gridBagConstraints99.gridy = 16;
		add(chMdl3Amc1, gridBagConstraints99);

		chMdl4Amc1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints100 = new java.awt.GridBagConstraints();
		gridBagConstraints100.gridx = 20;
		gridBagConstraints100.gridy = 18;
		add(chMdl4Amc1, gridBagConstraints100);

		chMdl1Amc2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints101 = new java.awt.GridBagConstraints();
		gridBagConstraints101.gridx = 24;
		gridBagConstraints101.gridy = 12;
		add(chMdl1Amc2, gridBagConstraints101);

		chMdl2Amc2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints102 = new java.awt.GridBagConstraints();
		gridBagConstraints102.gridx = 24;
		gridBagConstraints102.gridy = 14;
		add(chMdl2Amc2, gridBagConstraints102);

		chMdl3Amc2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints103 = new java.awt.GridBagConstraints();
		gridBagConstraints103.gridx = 24;
		gridBagConstraints103.gridy = 16;
		add(chMdl3Amc2, gridBagConstraints103);

		chMdl4Amc2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints104 = new java.awt.GridBagConstraints();
		gridBagConstraints104.gridx = 24;
		gridBagConstraints104.gridy = 18;
		add(chMdl4Amc2, gridBagConstraints104);

		chMdl1Amc3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints105 = new java.awt.GridBagConstraints();
		gridBagConstraints105.gridx = 28;
		gridBagConstraints105.gridy = 12;
		add(chMdl1Amc3, gridBagConstraints105);

		chMdl2Amc3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints106 = new java.awt.GridBagConstraints();
		gridBagConstraints106.gridx = 28;
		gridBagConstraints106.gridy = 14;
		add(chMdl2Amc3, gridBagConstraints106);

		chMdl3Amc3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints107 = new java.awt.GridBagConstraints();
		gridBagConstraints107.gridx = 28;
		gridBagConstraints107.gridy = 16;
		add(chMdl3Amc3, gridBagConstraints107);

		chMdl4Amc3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints108 = new java.awt.GridBagConstraints();
		gridBagConstraints108.gridx = 28;
		gridBagConstraints108.gridy = 18;
		add(chMdl4Amc3, gridBagConstraints108);

		chMdl1Amc4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints109 = new java.awt.GridBagConstraints();
		gridBagConstraints109.gridx = 32;
		gridBagConstraints109.gridy = 12;
		add(chMdl1Amc4, gridBagConstraints109);

		chMdl2Amc4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints110 = new java.awt.GridBagConstraints();
		gridBagConstraints110.gridx = 32;
		gridBagConstraints110.gridy = 14;
		add(chMdl2Amc4, gridBagConstraints110);

		chMdl3Amc4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints111 = new java.awt.GridBagConstraints();
		gridBagConstraints111.gridx = 32;
		gridBagConstraints111.gridy = 16;
		add(chMdl3Amc4, gridBagConstraints111);

		chMdl4Amc4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints112 = new java.awt.GridBagConstraints();
		gridBagConstraints112.gridx = 32;
		gridBagConstraints112.gridy = 18;
		add(chMdl4Amc4, gridBagConstraints112);

		chMdl1Amc5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints113 = new java.awt.GridBagConstraints();
		gridBagConstraints113.gridx = 36;
		gridBagConstraints113.gridy = 12;
		add(chMdl1Amc5, gridBagConstraints113);

		chMdl2Amc5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints114 = new java.awt.GridBagConstraints();
		gridBagConstraints114.gridx = 36;
		gridBagConstraints114.gridy = 14;
		add(chMdl2Amc5, gridBagConstraints114);

		chMdl3Amc5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints115 = new java.awt.GridBagConstraints();
		gridBagConstraints115.gridx = 36;
		gridBagConstraints115.gridy = 16;
		add(chMdl3Amc5, gridBagConstraints115);

		chMdl4Amc5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints116 = new java.awt.GridBagConstraints();
		gridBagConstraints116.gridx = 36;
		gridBagConstraints116.gridy = 18;
		add(chMdl4Amc5, gridBagConstraints116);

		chMdl1Amc6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints117 = new java.awt.GridBagConstraints();
		gridBagConstraints117.gridx = 40;
		gridBagConstraints117.gridy = 12;
		add(chMdl1Amc6, gridBagConstraints117);

		chMdl2Amc6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints118 = new java.awt.GridBagConstraints();
		gridBagConstraints118.gridx = 40;
		gridBagConstraints118.gridy = 14;
		add(chMdl2Amc6, gridBagConstraints118);

		chMdl3Amc6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints119 = new java.awt.GridBagConstraints();
		gridBagConstraints119.gridx = 40;
		gridBagConstraints119.gridy = 16;
		add(chMdl3Amc6, gridBagConstraints119);

		chMdl4Amc6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints120 = new java.awt.GridBagConstraints();
		gridBagConstraints120.gridx = 40;
		gridBagConstraints120.gridy = 18;
		add(chMdl4Amc6, gridBagConstraints120);

		chMdl1Amc7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints121 = new java.awt.GridBagConstraints();
		gridBagConstraints121.gridx = 44;
		gridBagConstraints121.gridy = 12;
		add(chMdl1Amc7, gridBagConstraints121);

		chMdl2Amc7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints122 = new java.awt.GridBagConstraints();
		gridBagConstraints122.gridx = 44;
		gridBagConstraints122.gridy = 14;
		add(chMdl2Amc7, gridBagConstraints122);

		chMdl3Amc7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints123 = new java.awt.GridBagConstraints();
		gridBagConstraints123.gridx = 44;
		gridBagConstraints123.gridy = 16;
		add(chMdl3Amc7, gridBagConstraints123);

		chMdl4Amc7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints124 = new java.awt.GridBagConstraints();
		gridBagConstraints124.gridx = 44;
		gridBagConstraints124.gridy = 18;
		add(chMdl4Amc7, gridBagConstraints124);

		chMdl1Amc8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints125 = new java.awt.GridBagConstraints();
		gridBagConstraints125.gridx = 48;
		gridBagConstraints125.gridy = 12;
		add(chMdl1Amc8, gridBagConstraints125);

		chMdl2Amc8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints126 = new java.awt.GridBagConstraints();
		gridBagConstraints126.gridx = 48;
		gridBagConstraints126.gridy = 14;
		add(chMdl2Amc8, gridBagConstraints126);

		chMdl3Amc8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints127 = new java.awt.GridBagConstraints();
		gridBagConstraints127.gridx = 48;
		gridBagConstraints127.gridy = 16;
		add(chMdl3Amc8, gridBagConstraints127);

		chMdl4Amc8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints128 = new java.awt.GridBagConstraints();
		gridBagConstraints128.gridx = 48;
		gridBagConstraints128.gridy = 18;
		add(chMdl4Amc8, gridBagConstraints128);

		chMdl1Amc9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints129 = new java.awt.GridBagConstraints();
		gridBagConstraints129.gridx = 52;
		gridBagConstraints129.gridy = 12;
		add(chMdl1Amc9, gridBagConstraints129);

		chMdl2Amc9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints130 = new java.awt.GridBagConstraints();
		gridBagConstraints130.gridx = 52;
		gridBagConstraints130.gridy = 14;
		add(chMdl2Amc9, gridBagConstraints130);

		chMdl3Amc9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints131 = new java.awt.GridBagConstraints();
		gridBagConstraints131.gridx = 52;
		gridBagConstraints131.gridy = 16;
		add(chMdl3Amc9, gridBagConstraints131);

		chMdl4Amc9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints132 = new java.awt.GridBagConstraints();
		gridBagConstraints132.gridx = 52;
		gridBagConstraints132.gridy = 18;
		add(chMdl4Amc9, gridBagConstraints132);

		chMdl1Amc10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints133 = new java.awt.GridBagConstraints();
		gridBagConstraints133.gridx = 56;
		gridBagConstraints133.gridy = 12;
		add(chMdl1Amc10, gridBagConstraints133);

		chMdl2Amc10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints134 = new java.awt.GridBagConstraints();
		gridBagConstraints134.gridx = 56;
		gridBagConstraints134.gridy = 14;
		add(chMdl2Amc10, gridBagConstraints134);

		chMdl3Amc10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints135 = new java.awt.GridBagConstraints();
		gridBagConstraints135.gridx = 56;
		gridBagConstraints135.gridy = 16;
		add(chMdl3Amc10, gridBagConstraints135);

		chMdl4Amc10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints136 = new java.awt.GridBagConstraints();
		gridBagConstraints136.gridx = 56;
		gridBagConstraints136.gridy = 18;
		add(chMdl4Amc10, gridBagConstraints136);

		chMdl1Amc11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints137 = new java.awt.GridBagConstraints();
		gridBagConstraints137.gridx = 60;
		gridBagConstraints137.gridy = 12;
		add(chMdl1Amc11, gridBagConstraints137);

		chMdl2Amc11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints138 = new java.awt.GridBagConstraints();
		gridBagConstraints138.gridx = 60;
		gridBagConstraints138.gridy = 14;
		add(chMdl2Amc11, gridBagConstraints138);

		chMdl3Amc11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints139 = new java.awt.GridBagConstraints();
		gridBagConstraints139.gridx = 60;
		gridBagConstraints139.gridy = 16;
		add(chMdl3Amc11, gridBagConstraints139);

		chMdl4Amc11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints140 = new java.awt.GridBagConstraints();
		gridBagConstraints140.gridx = 60;
		gridBagConstraints140.gridy = 18;
		add(chMdl4Amc11, gridBagConstraints140);

		chMdl1Amc12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints141 = new java.awt.GridBagConstraints();
		gridBagConstraints141.gridx = 64;
		gridBagConstraints141.gridy = 12;
		add(chMdl1Amc12, gridBagConstraints141);

		chMdl2Amc12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints142 = new java.awt.GridBagConstraints();
		gridBagConstraints142.gridx = 64;
		gridBagConstraints142.gridy = 14;
		add(chMdl2Amc12, gridBagConstraints142);

		chMdl3Amc12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints143 = new java.awt.GridBagConstraints();
		gridBagConstraints143.gridx = 64;
		gridBagConstraints143.gridy = 16;
		add(chMdl3Amc12, gridBagConstraints143);

		chMdl4Amc12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints144 = new java.awt.GridBagConstraints();
		gridBagConstraints144.gridx = 64;
		gridBagConstraints144.gridy = 18;
		// Last checkbox: module 4 on channel 16, at column 64, row 18, the bottom-right cell of
		// the grid.
		add(chMdl4Amc12, gridBagConstraints144);

		// The status label takes its background from the look-and-feel default "Button.light".
		statusLabel.setBackground(javax.swing.UIManager.getDefaults().getColor("Button.light"));
		// Font style 0 is Font.PLAIN, at 18 points.
		statusLabel.setFont(new java.awt.Font("Dialog", 0, 18)); // NOI18N
		// Initial text uses the same HTML shape as setStatus with the green colour, so the panel
		// shows OK before any status change.
		statusLabel.setText("<html> Status: <strong><font color=\"#00aa00\">OK</strong>");
		java.awt.GridBagConstraints gridBagConstraints145 = new java.awt.GridBagConstraints();
		gridBagConstraints145.gridx = 4;
		gridBagConstraints145.gridy = 0;
		// Starts at column 4 and spans 61 columns to column 64, over the whole channel area,
		// anchored west.
		gridBagConstraints145.gridwidth = 61;
		gridBagConstraints145.anchor = java.awt.GridBagConstraints.WEST;
		add(statusLabel, gridBagConstraints145);

		// Icons load from /icons on the classpath. getResource returns null for a missing file,
		// and building an ImageIcon from a null URL fails, so the image files must be present for
		// the panel to be constructed.
		pm1Toggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm1Toggle.setToolTipText("Press to enable PM1.");
		// The name "1" is the module number toggleActionPerformed parses with Integer.parseInt; a
		// non-numeric name makes the toggle only log.
		pm1Toggle.setName("1");
		pm1Toggle.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		// Dark green shows when off and yellow when selected; the rollover icons keep the colour
		// of the current state.
		pm1Toggle.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm1Toggle.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		// Toggle clicks go through toggleActionPerformed, which applies the module state at once,
		// unlike setToggleState.
		pm1Toggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toggleActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints146 = new java.awt.GridBagConstraints();
		gridBagConstraints146.gridx = 0;
		gridBagConstraints146.gridy = 12;
		gridBagConstraints146.fill = java.awt.GridBagConstraints.BOTH;
		// Module 1's toggle sits at column 0, row 12, filling its cell beside the module panel.
		add(pm1Toggle, gridBagConstraints146);

		pm2Toggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm2Toggle.setToolTipText("Press to enable PM2.");
		pm2Toggle.setName("2");
		pm2Toggle.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm2Toggle.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm2Toggle.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm2Toggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toggleActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints147 = new java.awt.GridBagConstraints();
		gridBagConstraints147.gridx = 0;
		gridBagConstraints147.gridy = 14;
		gridBagConstraints147.fill = java.awt.GridBagConstraints.BOTH;
		// Module 2's toggle: column 0, row 14.
		add(pm2Toggle, gridBagConstraints147);

		pm3Toggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm3Toggle.setToolTipText("Press to enable PM3.");
		pm3Toggle.setName("3");
		pm3Toggle.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm3Toggle.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm3Toggle.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm3Toggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toggleActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints148 = new java.awt.GridBagConstraints();
		gridBagConstraints148.gridx = 0;
		gridBagConstraints148.gridy = 16;
		gridBagConstraints148.fill = java.awt.GridBagConstraints.BOTH;
		// Module 3's toggle: column 0, row 16.
		add(pm3Toggle, gridBagConstraints148);

		pm4Toggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm4Toggle.setToolTipText("Press to enable PM4.");
		pm4Toggle.setName("4");
		pm4Toggle.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png")));
		pm4Toggle.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm4Toggle.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png")));
		pm4Toggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toggleActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints149 = new java.awt.GridBagConstraints();
		gridBagConstraints149.gridx = 0;
		gridBagConstraints149.gridy = 18;
		gridBagConstraints149.fill = java.awt.GridBagConstraints.BOTH;
		// Module 4's toggle: column 0, row 18.
		add(pm4Toggle, gridBagConstraints149);

		// Two-line header over the toggle column at row 8, level with the readouts.
		enableHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		enableHeaderLabel.setText("<html><center>PM<br>enable");
		java.awt.GridBagConstraints gridBagConstraints150 = new java.awt.GridBagConstraints();
		gridBagConstraints150.gridx = 0;
		gridBagConstraints150.gridy = 8;
		add(enableHeaderLabel, gridBagConstraints150);

	}

	/**
	 * Mode changes can only affect the mode check, so loads are not recomputed.
	 */
	private void modeComboActionPerformed(java.awt.event.ActionEvent evt) {
		updateStatus();
	}

	/**
	 * Handler for every channel checkbox. It rebuilds totals before running the mode check.
	 */
	private void checkBoxActionPerformed(java.awt.event.ActionEvent evt) {
		recalculateModuleLoads();
		updateStatus();
	}

	/**
	 * Applies a toggle click: the module numbered by the button's name is switched on or off with
	 * the button's new selection, then totals and status are refreshed.
	 */
	private void toggleActionPerformed(java.awt.event.ActionEvent evt) {
		Object source = evt.getSource();
		if (source != null && source instanceof JToggleButton) {
			JToggleButton button = (JToggleButton) source;
			boolean selected = button.isSelected();
			try {
				// the button name holds the module number
				setModuleEnabled(Integer.parseInt(button.getName()), selected);
				// After the module and its checkboxes change, totals are rebuilt (boxes of a
				// disabled module stop counting) and the mode check runs. updateStatus counts only
				// active modules, so switching one off can clear a conflict or create one.
				recalculateModuleLoads();
				updateStatus();
			} catch (NumberFormatException e) {
				// A toggle whose name is not a number only logs its name; the module, totals and
				// status stay unchanged.
				DebugLog.printf("toggleActionPerformed: cannot calculate idx from \"%s\"\n", button.getName());
			}
		}
	}

	/**
	 * Standalone preview of the panel in its own frame.
	 */
	public static void main(String[] args) {
		JFrame testFrame = new JFrame("FE_PowerEditor Testframe");

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Half the screen in each dimension; a 1920x1080 screen gives a 960x540 frame.
		testFrame.setSize((int) (screen.getWidth() / 2), (int) (screen.getHeight() / 2));

		testFrame.setLayout(new BorderLayout());
		// Closing the preview frame exits the JVM.
		testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A null config takes the constructor's null branch, so budget warnings are off. The
		// status then stays at code 0 unless a listener reports a limit or range code.
		final FE_PowerManager test = new FE_PowerManager(null);
		testFrame.getContentPane().add(test);
		testFrame.setVisible(true);
	}
	// </editor-fold>
}
