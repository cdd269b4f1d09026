/*
 * Modal dialog that loads the Power Policy and Activation and Power Management records from the
 * PridaNia FRU tree into an FE_PowerManager panel, and on Quit and Save writes the panel state
 * back into them. The constructor builds the toolbar and panel, turns all four power modules off,
 * then calls updatePowerPolicy to read module toggles, limits, channel assignments and the
 * activation descriptors into activationRecord. If an IPMI device is given, it also reads each
 * channel's live current draw. The save handler empties both records and rebuilds them: one policy
 * descriptor per active module, and each stored activation descriptor with only its current
 * replaced.
 */
package pridania;

import debug.DebugLog;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

import lorvadex.ConfigurationDB;
import lorvadex.FruDevice;
import lorvadex.IpmiSession;
import lorvadex.WindowPlacer;

/**
 * FE_PowerManagerFrame is a dialog for editing the MicroTCA Carrier Power Policy Record
 * and the Activation and Power Management Record of a FRU.
 */
public class FE_PowerManagerFrame extends JDialog
{
    /**
     * Activation descriptors exactly as read by updatePowerPolicy; the save handler re-adds them
     * from here in index order, so site, channel, priority and state fields pass through
     * unchanged.
     */
    ActivationAndPowerManagementRecord  activationRecord = null;
    /**
     * Owner of the dialog; componentShown positions the dialog relative to it.
     */
    JFrame                              parentFrame = null;
    /**
     * Panel holding all module and channel state; both loading and saving go through it, so it
     * must exist before updatePowerPolicy runs.
     */
    FE_PowerManager                     powerManager = null;
    PridaNia                           pridaNia = null;
    /**
     * When non-null, its IPMI session is used to read each channel's current draw; when null,
     * channel loads are never set.
     */
    private FruDevice                   ipmiDevice = null;


    /**
     * Creates new FE_PowerManagerFrame form.
     * <p>
     * @param baseFrame dialog owner.
     * <p>
     * @param callerPridaNia PridaNia holding the FRU to be edited.
     * <p>
     * @param usedIpmiDevice device used to read the channel loads, may be null.
     * <p>
     * @param configFileContents configuration passed to the power manager panel.
     */
    public FE_PowerManagerFrame(JFrame baseFrame, PridaNia callerPridaNia, FruDevice usedIpmiDevice, ConfigurationDB configFileContents)
    {
        // The dialog is modal, so setVisible blocks the caller until one of the handlers disposes
        // it.
        super(baseFrame, "Power Editor", true);
        parentFrame = baseFrame;
        pridaNia = callerPridaNia;
        ipmiDevice = usedIpmiDevice;
        // Captured as a final local so the anonymous listeners can reach the dialog; inside them,
        // this is the listener.
        final FE_PowerManagerFrame frame = this;
        toolBar = new javax.swing.JToolBar();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        scrollPane = new javax.swing.JScrollPane();
        powerManagerPanel = new javax.swing.JPanel();

        // Closing the window disposes it without saving; the listener below only stores its
        // bounds.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Power Configuration Manager");
        setName("FE_PowerEditorFrame"); // NOI18N
        // Window bounds are stored on every exit path: window close, Cancel and Quit and Save.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            { WindowPlacer.storeBounds(frame); }
        });
        // Runs each time the dialog is shown, so it is placed relative to the owner again on every
        // showing.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt)
            { WindowPlacer.placeRelativeTo(frame, frame.parentFrame); }
        });

        toolBar.setRollover(true);

        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/button_cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Cancel writes nothing to the FRU tree; all panel edits are discarded.
                WindowPlacer.storeBounds(frame);
                frame.dispose();
            }
        });
        toolBar.add(cancelButton);

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Save_as.png"))); // NOI18N
        saveButton.setText("Quit and Save");
        saveButton.setToolTipText("");
        saveButton.setFocusable(false);
        saveButton.setName(""); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Save order matters: the policy record is emptied and refilled first, then the
                // activation record. A failure in either step skips everything after it, but the
                // dialog still closes.
                DebugLog.printf("updateFruWithPowerManagerStatus()\n");
                if (!frame.pridaNia.emptyPowerPolicyRecord())
                    DebugLog.error("updateFruWithEditorStatus: cannot empty Power Policy Record\n");
                else
                {
                    DefaultMutableTreeNode mtNode;
                    // find the Power Policy Record node
                    if ((mtNode = frame.pridaNia.findNode("OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecord")) == null)
                        DebugLog.error("updateFruWithPowerManagerStatus: cannot find Power Policy Record\n");
                    else
                    {
                        // Only modules 1 to 4 are considered, and an inactive module gets no
                        // descriptor at all.
                        for (int pmNum = 1; pmNum <= 4; pmNum++)
                        {
                            if (frame.powerManager.isModuleActive(pmNum))
                            {
                                // Two passes over the 16 channels: the first counts the enabled
                                // ones, so the array has exactly that length. For example,
                                // channels 2, 5 and 9 enabled for PM1 give numChannels 3 and
                                // channelList {2, 5, 9}.
                                int numChannels = 0;
                                for (int channel = 1; channel <= 16; channel++)
                                    if (frame.powerManager.isChannelModuleEnabled(channel, pmNum))
                                        numChannels++;
                                DebugLog.printf("found %d selected channels for PM%d:\n", numChannels,pmNum);
                                int[] channelList = new int[numChannels];
                                int arrayIndex = 0;
                                // The arrayIndex bound ends the scan once the array is full, so it
                                // never writes past the counted length.
                                for (int channel = 1; (channel <= 16) && (arrayIndex < numChannels); channel++)
                                {
                                    if (frame.powerManager.isChannelModuleEnabled(channel, pmNum))
                                    {
                                        channelList[arrayIndex] = channel;
                                        DebugLog.printf("[%02d] = %d\n", arrayIndex, channel);
                                        arrayIndex++;
                                    }
                                }
                                // The module output is divided by 100 with integer division, so
                                // the remainder is dropped: an output of 12345 stores 123.
                                frame.pridaNia.addPowerPolicyDescriptor(
                                       mtNode,
                                       pmNum,
                                       frame.powerManager.getModuleOutput(pmNum)/100,
                                       frame.powerManager.getModuleMode(pmNum),
                                       channelList.length,
                                       channelList);
                            }
                        }
                        // empty existing Carrier Activation Descriptors
                        if (!frame.pridaNia.emptyActivationRecord())
                            DebugLog.error("updateFruWithEditorStatus: cannot empty Activation and Power Management Record\n");
                        else
                        {
                            // Activation descriptors are re-added from activationRecord in the
                            // order they were loaded. Only the current of channels and power
                            // modules shown in the panel is replaced.
                            DefaultMutableTreeNode activationRoot;
                            // find Activation And Power Management Descriptor Node
                            if ((activationRoot = frame.pridaNia.findNode("OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecord")) == null)
                                DebugLog.error("updateFruWithPowerManagerStatus: cannot find Activation and Power Management Record\n");
                            else
                            {
                                // Field 8 of the record's info node is where updatePowerPolicy
                                // read the power capacity, so the loaded value is written back
                                // unchanged.
                                FruInfo frInfo;
                                // find main info node for activation descriptor node
                                if ((frInfo = PridaNia.getNodeFruInfo(activationRoot)) != null)
                                    frInfo.setIntValue(8, frame.activationRecord.getPowerCapacity());
                                // iterate through Carrier Activation Descriptors
                                int numDescriptors = frame.activationRecord.getDescriptorCount();
                                // A null descriptor slot is skipped, so it produces no descriptor
                                // in the rebuilt record.
                                for (int descrIndex = 0; descrIndex < numDescriptors; descrIndex++)
                                {
                                    ActivationAndPowerManagementDescriptor descr;
                                    if ((descr = frame.activationRecord.getDescriptor(descrIndex)) != null)
                                    {
                                        // Starts as the stored current; only a mapped channel or a
                                        // power module replaces it below.
                                        int      maxCurrent = descr.getMaxChannelCurrent(); // max current stored in the descriptor
                                        int      slotType = descr.getSiteType();
                                        int      slotNum = descr.getSiteNumber();
                                        int      channel = 0;
                                        DefaultMutableTreeNode   descrNode;
                                        // Site types 4, 7 and 10 map to panel channels. With site
                                        // number 1 this gives channel 3, 5 and 1 respectively. Any
                                        // other site type leaves channel 0.
                                        switch (slotType)
                                        {
                                            case 4:
                                                // For example, site type 7 with site number 2 gives
                                                // channel 6. Its current then becomes
                                                // getChannelPower(6)/100, so a panel value of 25000
                                                // stores 250.
                                                channel = 2 + slotNum;
                                                break;
                                            case 7:
                                                channel = 4 + slotNum;
                                                break;
                                            case 10:
                                                channel = 0 + slotNum;
                                                break;
                                            case 11: // a power module: its panel maximum (mA), which load reads back from here
                                                // Channel stays 0 here, so the channel override
                                                // below does not replace this value.
                                                maxCurrent = frame.powerManager.getModuleOutput(slotNum)/100;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Channel 0 (any other site type) keeps the current stored in
                                        // the descriptor, or the power module's set above.
                                        if (channel > 0)
                                            maxCurrent = frame.powerManager.getChannelPower(channel)/100; // mA to 0.1 A
                                        // add new Carrier Activation Descriptor
                                        if ((descrNode = frame.pridaNia.addCarrierActivationDescriptor(
                                                activationRoot,
                                                descr.getSiteType(),
                                                descr.getSiteNumber(),
                                                descr.getPowerChannelNumber(),
                                                maxCurrent,
                                                descr.getActivationPriority(),
                                                descr.getModulePowerState(),
                                                descr.getCarrierState())) == null)
                                            DebugLog.error("addCarrierActivationDescriptor() returns null\n");
                                    }
                                }
                                // Reached only when both records were emptied and both record
                                // nodes were found.
                                DebugLog.printf("updateFruWithPowerManagerStatus() -done-\n");
                            }
                        }
                    }
                }
                // Runs after every branch, including the failed ones, so Quit and Save always
                // closes the dialog.
                WindowPlacer.storeBounds(frame);
                frame.dispose();
            }
        });
        toolBar.add(saveButton);

        getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);

        scrollPane.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        // The FE_PowerManager panel is added to this left-aligned panel, which sits inside the
        // scroll pane.
        powerManagerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        scrollPane.setViewportView(powerManagerPanel);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        // Initial size only; componentShown later positions the dialog relative to its owner.
        setBounds(0, 0, 412, 334);

        // Both of the following calls use powerManager, so it has to be created and added first.
        powerManager = new FE_PowerManager(configFileContents);
        powerManagerPanel.add(powerManager);
        // Reset comes first so any module not named in the record stays inactive with toggle 255.
        resetPowerModules();
        updatePowerPolicy();
    }

    /**
     * Marks modules 1 to 4 inactive with toggle value 255; updatePowerPolicy then reactivates the
     * modules the record lists.
     */
    private void resetPowerModules()
    {
        for (int pmNum = 1; pmNum <= 4; pmNum++)
            powerManager.setToggleState(pmNum, false, 255);
    }


    /**
     * Iterates through the FRU information contained in our fruInfo structure
     * to initialize the power policy Editor.
     * <p>
     * @return <code>false</code> if no Power Policy Record was found,
     * otherwise <code>true</code>.
     */
    private boolean updatePowerPolicy()
    {
        DefaultMutableTreeNode root,mtNode;

        // With no policy record, the method returns at once. The activation record and channel
        // loads are then never read, and activationRecord stays null.
        if ((root = pridaNia.findNode("OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecordType")) == null)
        {
            DebugLog.error("updatePowerPolicy: no Power Policy Record found\n");
            return false;
        }
        int numDescriptors;
        FruInfo frInfo;
        if ((frInfo = PridaNia.getNodeFruInfo(root)) != null)
        {
            // Field 8 of the record node holds the descriptor count, and child i of the node is
            // taken as descriptor i.
            if ((numDescriptors = frInfo.getIntValue(8)) > 0)
            {
                for (int descrIndex = 0; descrIndex < numDescriptors; descrIndex++)
                {
                    if ((mtNode = (DefaultMutableTreeNode) root.getChildAt(descrIndex)) != null)
                    {
                        if ((frInfo = PridaNia.getNodeFruInfo(mtNode)) != null)
                        {
                            // Descriptor fields 0 to 3 are module number, power limit, toggle
                            // value and channel count, in that order.
                            int moduleNum = frInfo.getIntValue(0);
                            int powerLimit = frInfo.getIntValue(1);
                            int toggle = frInfo.getIntValue(2);
                            int numChannels = frInfo.getIntValue(3);
                            powerManager.setToggleState(moduleNum, true, toggle);
                            // A limit of 0 leaves the module mode at whatever the panel already
                            // holds.
                            if (powerLimit > 0)
                                powerManager.setModuleMode(moduleNum, 100*powerLimit);
                            for (int channelIndex = 0; channelIndex < numChannels; channelIndex++)
                            {
                                DefaultMutableTreeNode channelNode;
                                FruInfo channelInfo;
                                // Each channel child stores its channel number in field 0.
                                if ((channelNode = (DefaultMutableTreeNode) mtNode.getChildAt(channelIndex)) != null)
                                {
                                    channelInfo = PridaNia.getNodeFruInfo(channelNode);
                                    int channel = channelInfo.getIntValue(0);
                                    powerManager.setChannelModuleEnabled(moduleNum, channel, true);
                                }
                            }
                        }
                    }
                }
            }
        }
        if ((root = pridaNia.findNode("OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecordType")) == null)
            DebugLog.error("updatePowerPolicy: no Activation and Power Management Record found\n");
        else
        {
            // find main info node for activation descriptor node
            if ((frInfo = PridaNia.getNodeFruInfo(root)) != null)
            {
                // Field 8 holds the power capacity and field 9 the descriptor count;
                // activationRecord is sized from that count before it is filled.
                int powerCapacity = frInfo.getIntValue(8);
                numDescriptors = frInfo.getIntValue(9);
                activationRecord = new ActivationAndPowerManagementRecord(powerCapacity,  numDescriptors);
                for (int descrIndex = 0; descrIndex < numDescriptors; descrIndex++)
                {
                    if ((mtNode = (DefaultMutableTreeNode) root.getChildAt(descrIndex)) != null)
                    {
                        if ((frInfo = PridaNia.getNodeFruInfo(mtNode)) != null)
                        {
                            int         siteType,
                                        siteNumber,
                                        pChNumber,
                                        maxChannelCurrent,
                                        actPriority,
                                        modulePowerState,
                                        carrierState;
                            siteType = frInfo.getIntValue(0);
                            siteNumber = frInfo.getIntValue(1);
                            // get energy policy related info
                            pChNumber = frInfo.getIntValue(2);
                            maxChannelCurrent = frInfo.getIntValue(3);
                            actPriority = frInfo.getIntValue(4);
                            modulePowerState = frInfo.getIntValue(5);
                            carrierState = frInfo.getIntValue(6);
                            DebugLog.printf("[%02d] siteType=%d siteNumber=%d pChNumber=%d maxChanCur=%d\n",
                                    descrIndex, siteType, siteNumber, pChNumber, maxChannelCurrent);
                            // The descriptor is stored at the same index as its tree child, which
                            // keeps the tree order for the save handler.
                            activationRecord.setDescriptor(
                                           descrIndex,
                                           new ActivationAndPowerManagementDescriptor(
                                                   siteType,
                                                   siteNumber,
                                                   pChNumber,
                                                   maxChannelCurrent,
                                                   actPriority,
                                                   modulePowerState,
                                                   carrierState));
                            // A descriptor with site type 11 sets the mode of module siteNumber from
                            // its current times 100. Every other descriptor sets the limit of
                            // channel pChNumber.
                            if (siteType == 11)
                            {
                                // A zero current leaves the module mode as it was.
                                if (maxChannelCurrent > 0)
                                    powerManager.setModuleMode(siteNumber, maxChannelCurrent*100);
                            } else
                                powerManager.setChannelLimit(pChNumber, maxChannelCurrent*100); // 0.1 A to mA
                       }
                    }
                }
            }
        }
        // update channel loads
        if (ipmiDevice != null)
        {
            IpmiSession session = ipmiDevice.getSession();
            for (int channel = 1; channel <= 16; channel++)
            {
                FruDevice chDev;
                // A channel's load is set only when its device is found, valid and present;
                // otherwise the panel keeps its previous load.
                if (((chDev = session.findDevice(FE_PowerManager.getChannelCode(channel))) != null) && chDev.isValid() &&  chDev.isPresent())
                {
                    int load = chDev.getCurrentDraw();
                    powerManager.setChannelLoad(channel, load);
                }
            }
        }
        // Runs after every setToggleState call, so the panel shows the final toggles, then redraws
        // the loads set above.
        powerManager.applyToggleStates();
        powerManager.refreshLoads();
        return true;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
        try
        {
            // Uses Nimbus if it is installed; otherwise the default look and feel stays, and any
            // failure is only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
                if ("Nimbus".equals(info.getName()))
                {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
        } catch (ClassNotFoundException ex)
        {
            java.util.logging.Logger.getLogger(FE_PowerManagerFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex)
        {
            java.util.logging.Logger.getLogger(FE_PowerManagerFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex)
        {
            java.util.logging.Logger.getLogger(FE_PowerManagerFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex)
        {
            java.util.logging.Logger.getLogger(FE_PowerManagerFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Standalone start with no owner, a fresh PridaNia and no device or configuration,
                // so no channel loads are read.
                new FE_PowerManagerFrame(null, new PridaNia(null, false, false, null), null, null).setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JPanel powerManagerPanel;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
