package lorvadex;

import debug.DebugLog;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b>MtcaCarrier</b> carrier description for MTCA (and BTCA) chassis.
 * 
 * <i>Collects and manages key information to display the view of a (MTCA or BTCA) carrier.</i>
 */
public final class MtcaCarrier
{
  /**********************************************************************************************/
  private static final int debugFlag = DebugLog.getFlag("CARRIER");

  /**********************************************************************************************/
  private boolean reversedOrientation = false;        /* swaps the detected orientation */
  private boolean swapXY = false;                     /* horizontal/vertical coord swap */

  /**
   * Holds an Orientation constant (1..3); calcImagePosFromFru indexes orientationMap with it minus
   * one.
   */
  private int     orientation;
  private String  manufacturerName;
  private String  productName;
  private String  fileName;
  private int     carrierVersion;

  private int totalSlots;
  private int amcCount;
  private int cuCount;
  private int puCount;
  private int mchCount;
  private int rtmCount;

  /*********************************************************************************/
  /* offset added to the calculated image positions */
  private int originX               = 50;
  private int originY               = 50;

  /* holding the MAX and MIN slot/tier numbers and the MAX slot origins */
  private int maxSlotNumber         =  0;
  private int minSlotNumber         =  0;
  private int maxTierNumber         =  0;
  private int minTierNumber         =  0;
  private int maxSlotOriginX        =  0;
  private int maxSlotOriginY        =  0;

  /* default module image size */
  private int moduleWidth           =  0;
  private int moduleHeight          =  0;

  private float scaleX;
  private float scaleY;
  private int viewWidth;
  private int viewHeight;

  /* holding the slots of the carrier */
  protected ArrayList slotArray   = null;
  private boolean showCu = false;
  private boolean showPu = false;

  /**********************************************************************************************/
  /**
   * Constructor.
   *
   * @param originX (unused)
   * @param originY (unused)
   * @param moduleWidth (unused)
   * @param moduleHeight (unused)
   */
  public MtcaCarrier(int originX, int originY, int moduleWidth, int moduleHeight)
  {
    // All four parameters are ignored; these fixed values apply until loadIniSettings replaces the
    // origin.
    this.orientation = Orientation.PORTRAIT;
    this.moduleWidth = 42;
    this.moduleHeight = 110;
    this.originX = 18;
    this.originY = -10;
    // Converts description units to pixels: 42/30 = 1.4 horizontally and 110/75 ≈ 1.467
    // vertically.
    this.scaleX = (float)this.moduleWidth/30.0F;
    this.scaleY = (float)this.moduleHeight/75.0F;

    if (DebugLog.isEnabled(debugFlag))
      DebugLog.printf("MtcaCarrier: scaleX = %f scaleY = %f\n", this.scaleX, this.scaleY);
  }

  /**********************************************************************************************/
  /**
   * setSourceNames - from manufacturerName and product name
   *
   * @param fruDevice
   */
  public final void setSourceNames(FruDevice fruDevice)
  {
    if (fruDevice.getManufacturerName()!=null)
      this.manufacturerName = fruDevice.getManufacturerName();
    if (fruDevice.getProductName() != null)
      this.productName = fruDevice.getProductName();

    // If no manufacturer name was ever set, this yields default_default plus the orientation
    // suffix. The suffix reflects the orientation at the time of this call.
    this.fileName = makeFileName(manufacturerName == null);
  }

  /**********************************************************************************************/
  /**
   * reset - the carrier
   */
  public final void reset()
  {
    totalSlots = 0;
    amcCount = 0;
    cuCount = 0;
    puCount = 0;
    mchCount = 0;
    rtmCount = 0;

    if (slotArray!=null)
      slotArray.clear();
  }

  /**********************************************************************************************/
  /**
   * loadIniSettings - for selected carrier/chassis
   * 
   * <pre>
   * Load vendor specific settings from .ini file
   * </pre>
   */
  public final void loadIniSettings()
  {
    // The path is built from this.fileName, so setSourceNames, setFileName or getFileName must run
    // first.
    ResourceStrings iniStrings = getIniFile();
    if (iniStrings != null)
    {
      // When the ini file exists but lacks these keys, the offsets become 0, not the fallback
      // values below.
      this.originX = iniStrings.getInt("ORIGIN_X_OFF", 0);
      this.originY = iniStrings.getInt("ORIGIN_Y_OFF", 0);

      // Only an exact "Y" turns the option on; "y" or any other value leaves it off.
      this.showPu =
          iniStrings.getStringOrDefault("SHOW_PU", "N").equals("Y");
      this.showCu =
          iniStrings.getStringOrDefault("SHOW_CU", "N").equals("Y");
    }
    else
    {
      /* defaults if no .ini file is available */
      this.originX = 50;
      this.originY = -24;
      this.showPu = true;
      this.showCu = false;
    }
    return;
  }

  /**********************************************************************************************/
  /**
   * set filename from manufacturer and product name
   * 
   * <pre>
   * Generate the name for the carrier description file based on manufacturer and product name 
   * and the orientation:
   *  <manufacturerName>_<productName>_p  (portrait)
   *  <manufacturerName>_<productName>_l  (otherwise)
   * 
   * @return (String)  manufacturerName_productName_orientation  
   * </pre>
   */
  protected final String makeFileName(boolean alternative)
  {
    StringBuilder fileNameBuilder = new StringBuilder();
    
    DebugLog.printf("makeFileName:\n");
    DebugLog.printf("   manufacturerName = \"%s\"\n", this.manufacturerName);
    DebugLog.printf("   productName      = \"%s\"\n", this.productName);


    /* concatenate manufacturer and productName to file name */
    /* if a name is missing, the default filename will be used */
    if (alternative || manufacturerName == null || productName == null)
    {
      /* default carrier description file name */
      fileNameBuilder.append("default_default");
    }
    else
    {
      // Spaces are removed. For example, "AB C" and "X 1" in portrait give "ABC_X1_p".
      fileNameBuilder.append(manufacturerName.replace(" ", ""));
      fileNameBuilder.append("_");
      fileNameBuilder.append(productName.replace(" ", ""));
    }
    // Only two empty (or all-space) names produce "_"; that case becomes "DefaultCarrier_p" or
    // "DefaultCarrier_l".
    if (fileNameBuilder.toString().equals("_"))
    {
      /* if manufacturer name and product name are empty use generic name */
      fileNameBuilder.setLength(0);
      fileNameBuilder.trimToSize();
      fileNameBuilder.append("DefaultCarrier");
    }

    // The suffix depends on the current orientation, so a name made before scanCarrierInfo may
    // carry the wrong suffix.
    if (orientation == Orientation.PORTRAIT)
      fileNameBuilder.append("_p");
    else
      fileNameBuilder.append("_l");

    DebugLog.printf("=> fileName         = \"%s\"\n", fileNameBuilder.toString());
    return (fileNameBuilder.toString());
  }

  /**
   * getFileName
   *
   * @return fileName (preferred name of ini file to be loaded)
   */
  public final String getFileName()
  {
    // Built once and cached; later orientation changes do not update it unless setSourceNames or
    // setFileName runs again.
    if (this.fileName == null)
      this.fileName = makeFileName(false);

    return (this.fileName);
  }

  /**
   * setFileName
   *
   * @param fileName
   */
  public final void setFileName(String fileName)
  {
    this.fileName = fileName;
  }
  
  /**
   * getIniFile
   *
   * @return the ini file of the carrier or null if it cannot be read
   */
  private ResourceStrings getIniFile()
  {
    ResourceStrings iniStrings = null;
    String iniFileName = "images/" + this.fileName + ".ini";
    
    try
    {
      iniStrings = new ResourceStrings(iniFileName);
    }
    catch (IOException ioe)
    {
      // A read failure is only logged; the null result makes loadIniSettings use its built-in
      // defaults.
      DebugLog.error("MtcaCarrier.getIniFile(%s): %s\n", iniFileName, ioe.toString());
    }

    return (iniStrings);
  }

  /**********************************************************************************************/
  /**
   * addSlot
   * 
   * <pre>
   * Adds 'amount' of new empty slots. 
   * @param amount (int) number of slots that have to be added to MTCA carrier
   * @return (int) number of all slots available
   * </pre>
   */
  private int addSlots(int amount)
  {
    // Slots are appended and never removed here; scanCarrierInfo depends on the new slots being at
    // the end.
    DebugLog.printf("addSlots(%d)\n", amount);

    if (slotArray == null)
    {
      slotArray = new ArrayList();
    }
    for (int index=0; index < amount; index++)
    {
      slotArray.add(new CarrierSlot());
    }
    return (slotArray.size());
  }

  /**********************************************************************************************/
  /**
   * getSlotFromSite
   * 
   * <pre>
   * Reads back a slot object from internal slotArray. 
   * 
   * @param siteType
   * @param siteNumber
   * @return (CarrierSlot) slot related to siteType and siteNumber
   * </pre>
   */
  public final CarrierSlot getSlotFromSite(int siteType, int siteNumber)
  {
    DebugLog.printf("getSlotFromSite(siteType=%d, siteNumber=%d)\n", siteType, siteNumber);

    if (slotArray != null)
    {
      // The first matching slot wins and null entries are skipped. Without a match the result is
      // null.
      for (Iterator slotIter = slotArray.iterator(); slotIter.hasNext();)
      {
        CarrierSlot slot = ((CarrierSlot)slotIter.next());
        if (slot != null)
        {
          if (slot.siteType == siteType && slot.siteNumber == siteNumber)
          {
            return (slot);
          }
        }
      }
    }
    else
    {
      DebugLog.error("getSLotFromSite(): slotArray == null\n");
      return (null);
    }
    return (null);
  }

  /**********************************************************************************************/
  /**
   * getSlotIdx
   * 
   * <pre>
   * Returns the index of the slot related to siteType and siteNumber.
   * Rear transition modules are skipped.
   * 
   *#define SITE_TYPE_CU                        4
   *#define SITE_TYPE_AMC_MODULE                7
   *#define SITE_TYPE_REAR_TRANSITION_MODULE    9
   *#define SITE_TYPE_CHASSIS_SYSTEM_MANAGEMENT_MODULE  (SITE_TYPE_MCH = 10)
   *#define SITE_TYPE_POWER_UNIT                11
   * 
   * @param siteType
   * @param siteNumber
   * @return slotIdx -- related to siteType and siteNumber, -1 if not found
   * </pre>
   */
  public final int getSlotIdx(int siteType, int siteNumber)
  {
    int slotIdx = -1;

    if (DebugLog.isEnabled(debugFlag))
      DebugLog.printf("getSlotIdx(siteType=%d, siteNumber=%d) slotArray.size()=%d\n",
          siteType, siteNumber, (slotArray!=null) ? slotArray.size() : -1);

    // Site type 9 (rear transition module) always yields -1, even when a slot of that type exists.
    if (siteType == 9)
    {
      if (DebugLog.isEnabled(debugFlag))
        DebugLog.printf("getSlotIdx(): found SITE_TYPE_REAR_TRANSITION_MODULE -- skipped\n");
      return (-1);
    }

    if (slotArray != null)
    {
      for (int index=0; index < slotArray.size(); index++)
      {
        CarrierSlot currentSlot = (CarrierSlot) slotArray.get(index);
        if (currentSlot != null)
        {
          DebugLog.printf("[%02d] %s\n", index,
              String.format("siteNumber: %02d siteType: %02d slotNumber: %02d tierNumber: %02d slotOrigin: (%03d,%03d)",
            currentSlot.siteNumber, currentSlot.siteType, currentSlot.slotNumber, currentSlot.tierNumber,
            currentSlot.slotOriginX, currentSlot.slotOriginY));
          // The index counts null entries too, so it is the position in slotArray.
          if (currentSlot.siteType == siteType && currentSlot.siteNumber == siteNumber)
          {
            slotIdx = index;
            if (DebugLog.isEnabled(debugFlag))
              DebugLog.printf("slotIdx=%d\n", slotIdx);
            break;
          }
        }
      }
    }
    else
    {
      DebugLog.error("getSlotIdx(): slotArray == null\n");
      return (-1);
    }
    if (DebugLog.isEnabled(debugFlag))
      if (-1 == slotIdx)
        DebugLog.printf("??? (nothing appropriate found -- bailout)\n");

    return (slotIdx);
  }

  /**********************************************************************************************/
  /**
   * calcImagePosFromFru
   * 
   * <pre>
   * Calculates the position of a board image from the slot origin of the FRU's site,
   * depending on the carrier orientation.
   * 
   * @return (Point) coordinates to show the FRU correctly aligned in the carrier, null if no slot
   * </pre>
   */
  public final Point calcImagePosFromFru(FruDevice fruDevice, int amcWidth, int amcHeight)
  {
    int sWidth;
    int sHeight;
    float slotOriginX;
    float slotOriginY;

    sWidth = this.moduleWidth;                       /* default module size */
    sHeight = this.moduleHeight;

    // -1 keeps the default size. Otherwise, outside portrait, the width and height inputs are
    // exchanged because boards lie horizontally.
    if (-1 != amcWidth)
    {
      sWidth = (orientation == Orientation.PORTRAIT) ? amcWidth : amcHeight;
    }
    if (-1 != amcHeight)
    {
      sHeight = (orientation == Orientation.PORTRAIT) ? amcHeight : amcWidth;
    }

    if (DebugLog.isEnabled(debugFlag))
      DebugLog.printf("calcImagePosFromFru: fruId=%d orientation=%s amcModuleWidth=%d amcModuleHeight=%d\n",
          fruDevice.getFruId(), (orientation == Orientation.PORTRAIT) ? "Portrait" : "Landscape", sWidth, sHeight);

    /* find location data for a board -- method returns NULL in case no location for board existing */
    CarrierSlot slot = this.getSlotFromSite(fruDevice.siteType, fruDevice.siteNum);

    if (null == slot)
    {
      DebugLog.error("calcImagePosFromFru: no slot for site type %d, site number %d\n", fruDevice.siteType, fruDevice.siteNum);
      return (null);
    }

    if (DebugLog.isEnabled(debugFlag))
      DebugLog.printf("calcImagePosFromFru[FRU %d] orientation=%s slotOriginX=%d slotOriginY=%d\n",
          fruDevice.getFruId(), (orientation == Orientation.PORTRAIT) ? " portrait (vertical boards)" : " landscape (horizontal boards)",
          slot.slotOriginX, slot.slotOriginY);

    // PORTRAIT maps to 0 and falls to the default case. An orientation outside 1..3 throws
    // ArrayIndexOutOfBoundsException.
    switch (OrientationTable.orientationMap[this.orientation-1])
    {
    case 1: /* case LANDSCAPE: */
      // The description Y becomes the screen X. The description X is measured up from the bottom
      // of the view.
      slotOriginX = (float) (slot.slotOriginY * scaleY - sHeight);
      slotOriginY = (float) (viewHeight - slot.slotOriginX * scaleX - sWidth);

      if (DebugLog.isEnabled(debugFlag))
        DebugLog.printf("calcImagePosFromFru[FRU %d]: LANDSCAPE xpos=%f ypos=%f\n", fruDevice.getFruId(), slotOriginX, slotOriginY);

      // The int cast truncates toward zero before the origin offset is added.
      return (new Point((int)slotOriginX+this.originX, (int)slotOriginY+this.originY));

    case 2: /* case LANDSCAPE_SCHROFF: */
      // The Schroff variant also mirrors X, measuring it from the right edge of the view.
      slotOriginX = viewWidth - (float) (slot.slotOriginY * this.scaleY) - sHeight;
      slotOriginY = viewHeight - (float) (slot.slotOriginX * this.scaleX) - sWidth;

      if (DebugLog.isEnabled(debugFlag))
        DebugLog.printf("calcImagePosFromFru[FRU %d]: LANDSCAPE_SCHROFF xpos=%f ypos=%f\n", fruDevice.getFruId(), slotOriginX, slotOriginY);

      return (new Point((int)slotOriginX+this.originX, (int)slotOriginY+this.originY));

    default: /* case PORTRAIT: */
      slotOriginX = (float) (slot.slotOriginX * this.scaleX - sWidth);
      // Screen Y grows downward, so the description Y is flipped against viewHeight. Example with
      // constructor defaults, slot origin (63,48) and viewHeight 400: x = 63*1.4-42 = 46.2 → 46+18
      // = 64; y = 400-70.4-110 = 219.6 → 219-10 = 209.
      slotOriginY = viewHeight - (float) (slot.slotOriginY * this.scaleY) - sHeight;
      if (DebugLog.isEnabled(debugFlag))
        DebugLog.printf("calcImagePosFromFru[FRU %d]: PORTRAIT xpos=%f ypos=%f\n", fruDevice.getFruId(), slotOriginX, slotOriginY);

      return (new Point((int)slotOriginX+this.originX, (int)slotOriginY+this.originY));
    }
  }

  /**********************************************************************************************/
  /**
   * 
   * scan_CarrierInfo
   *
   * @param fruDevice
   * @param payloadOffset
   * @return number of all slots available
   */
  public final int scanCarrierInfo(FruDevice fruDevice, int payloadOffset)
  {

    ByteArrayView fdb = new ByteArrayView(fruDevice.getFruData()); /* FRU data                 */
    int oldArraySize = 0;             /* old slot array size       */
    int sii;

    fdb.offset = payloadOffset;

    /* carrier version */
    carrierVersion = fdb.getByte(0x0a);

    /* orientation ----------------------------------------------------- */
    if ((fdb.getUnsignedByte(0x0b) != 0xff) && (fdb.getUnsignedByte(0x0b) & 0x80) != 0x00)
    {
      /* bit 7 of activeSlots set: horizontal carrier, unless reversedOrientation is set */
      this.orientation  = (!reversedOrientation) ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }
    else
    {
      /* order not specified or vertical order detected */
      this.orientation = (reversedOrientation) ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /* bits 0..6 of activeSlots: number of slot entries */
    int noSlots = fdb.getByte(0x0b) & 0x7f;

    /* allocate a carrier data block for each site specific information */
    if (slotArray != null) oldArraySize = slotArray.size();
    DebugLog.printf("scan_CarrierInfo: oldArraySize = %d noSlots = %d\n", oldArraySize, noSlots);
    // The new slots are appended to any existing ones, so a second scan without reset() adds to
    // the list and to the counters.
    addSlots(noSlots);

    /* read the carrier description, site by site (8 bytes each), and store the specific information */
    int slotInfoOff = 0x0c;
    CarrierSlot slot = null;
    for (sii = 0; sii < noSlots; sii++)
    {
      // Adding oldArraySize selects the slots just appended by addSlots, not the ones from
      // earlier scans.
      slot = (CarrierSlot) slotArray.get(sii+oldArraySize);

      // Each entry is 8 bytes: site number, site type, slot number, tier, then 16-bit Y and X
      // origins.
      slot.siteNumber = fdb.getUnsignedByte(slotInfoOff + 0x00);
      slot.siteType   = fdb.getUnsignedByte(slotInfoOff + 0x01);
      slot.slotNumber = fdb.getUnsignedByte(slotInfoOff + 0x02);
      slot.tierNumber = fdb.getUnsignedByte(slotInfoOff + 0x03);

      // Little-endian 16-bit value: bytes 0x2C, 0x01 give 300. The X origin sits at +6 and the Y
      // origin at +4.
      slot.slotOriginX =(fdb.getUnsignedByte(slotInfoOff + 0x06) |
          (fdb.getUnsignedByte(slotInfoOff + 0x07)<<8));
      slot.slotOriginY =(fdb.getUnsignedByte(slotInfoOff + 0x04) |
          (fdb.getUnsignedByte(slotInfoOff + 0x05)<<8));
      // The swap happens as the entry is read, so everything stored and tracked below already uses
      // the swapped values.
      if (swapXY)
      {
        int t = slot.slotOriginX;
        slot.slotOriginX = slot.slotOriginY;
        slot.slotOriginY = t;
      }
      slotInfoOff += 8;

      /* track slot and tier number ranges */
      this.maxSlotNumber = Math.max(this.maxSlotNumber, slot.slotNumber);
      // reset() does not clear these ranges or the maximum origins, so they carry over across
      // scans.
      this.minSlotNumber = Math.min(this.minSlotNumber, slot.slotNumber);
      this.maxTierNumber = Math.max(this.maxTierNumber, slot.tierNumber);
      this.minTierNumber = Math.min(this.minTierNumber, slot.tierNumber);
      /* record the maximum slot origins */
      this.maxSlotOriginX = Math.max(this.maxSlotOriginX, slot.slotOriginX);
      this.maxSlotOriginY = Math.max(this.maxSlotOriginY, slot.slotOriginY);

      // totalSlots counts only AMC, MCH, CU and PU entries. RTMs and unknown types are not counted
      // but still occupy slotArray entries.
      switch (slot.siteType)
      {
      case 7:   /* AMC module */
        amcCount++;
        totalSlots++;
        break;
      case 10:  /* MCH */
        mchCount++;
        totalSlots++;
        break;
      case 4:   /* CU */
        cuCount++;
        totalSlots++;
        break;
      case 11:  /* power unit */
        puCount++;
        totalSlots++;
        break;
      case 9:   /* rear transition module */
        rtmCount++;
        break;
      default:
        DebugLog.warn("scan_CarrierInfo(FRU ID %d): unsupported site type %d\n",
            fruDevice.getFruId(), slot.siteType);
        break;
      }
    }

    if (DebugLog.isEnabled(debugFlag))
      DebugLog.printf("scan_CarrierInfo: found %d AMC%s, %d RTM%s, %d MCH%s, %d PU%s and %d CU%s\n",
          amcCount, ((amcCount > 1) ? "s" : ""), rtmCount, ((rtmCount > 1) ? "s" : ""),
          mchCount, ((mchCount > 1) ? "s" : ""), puCount, ((puCount > 1) ? "s" : ""),
          cuCount, ((cuCount > 1) ? "s" : ""));

    // This is the size of the whole list, which includes slots from earlier scans and slots of
    // every type.
    return (this.slotArray.size());
  }

  /**********************************************************************************************/
  /**
   * make_DefaultCarrier
   *
   * <pre>
   * Creates a default portrait carrier with 20 slots:
   * power unit, MCH, 12 AMCs, MCH, power unit and 4 undefined slots.
   * </pre>
   *
   * @return int (number of slots)
   */
  public final int make_DefaultCarrier()
  {
    int sii;
    int siteSlotNumber  = 0;
    int siteTierNumber  = 0;
    int siteOriginX     = 0x00;
    int siteOriginY     = 0x00;
    int SEU_SITE_DEFINITION     = 30; /* slot pitch */
    CarrierSlot slot;

    DebugLog.printf("mtcaCarrier.make_DefaultCarrier\n");

    // Clears slotArray so that the 20 default slots start at index 0. The per-type counters stay 0
    // afterwards.
    this.reset();
    this.carrierVersion = 0x01;        /*  8-Bit */
    this.orientation = Orientation.PORTRAIT;
    this.addSlots(20);

    for (sii=0; sii < 20; sii++)
    {
      slot = (CarrierSlot) this.slotArray.get(sii);

      // Slot pitch is 30 units: slot 0 sits at X 63 and slot 19 at 63+19*30 = 633.
      siteOriginX = 63 + sii * SEU_SITE_DEFINITION;
      siteOriginY = 48;
      siteSlotNumber = sii+1;
      siteTierNumber = 1;

      slot.slotNumber = siteSlotNumber;
      slot.tierNumber = siteTierNumber;
      slot.slotOriginX = siteOriginX;
      slot.slotOriginY = siteOriginY;

      switch (sii)
      {
      case 0:     /* power unit      */
        slot.siteNumber = 0x01;   /*  Site No.        */
        slot.siteType = 0x0b;     /*  SITE_TYPE_POWER_UNIT  */
        break;
      case 1:     /* MCH             */
        slot.siteNumber = 0x01;   /*  Site No.        */
        slot.siteType = 0x0a;     /* SITE_TYPE_CHASSIS_SYSTEM_MANAGEMENT_MODULE */
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:    /* 12 AMCs         */
        // sii 2..13 become AMC sites 1..12.
        slot.siteNumber = sii-1;  /* Site No.        */
        slot.siteType = 0x07;     /* AMC_MODULE      */
        break;
      case 14:    /* Extra MCH       */
        slot.siteNumber = 0x02;   /* Site No.        */
        slot.siteType = 0x0a;     /* SITE_TYPE_CHASSIS_SYSTEM_MANAGEMENT_MODULE */
        break;
      case 15:    /* Extra power unit */
        slot.siteNumber = 0x02;   /* Site No.        */
        slot.siteType = 0x0b;     /* SITE_TYPE_POWER_UNIT  */
        break;
      // Slots 16..19 get site type 0 and site number 0.
      default:
        slot.siteNumber = 0x00;
        slot.siteType = 0x00;     /* undefined */

      }

      if (DebugLog.isEnabled(debugFlag))
        DebugLog.printf("  [slotIdx %02d] siteType=%02d siteNumber=%02d slot#=%02d tier#=%02d X=%02d Y=%02d\n",
          sii, slot.siteType, slot.siteNumber, slot.slotNumber, slot.tierNumber, slot.slotOriginX, slot.slotOriginY);
    }
    // Counts all 20 entries, including the four undefined ones.
    this.totalSlots = 20;
    return 20;
  }


  /**********************************************************************************************/
  /**
   * setReversedOrientation - see if we have to reverse the orientation
   *
   * @param reversedOrientation boolean
   */
  public final void setReversedOrientation(boolean reversedOrientation)
  {
    // Takes effect only in the next scanCarrierInfo, where it inverts the orientation flag read
    // from the data.
    this.reversedOrientation = reversedOrientation;
  }

  /**
   * setSwapXY
   *
   * @param swapXY
   */
  public final void setSwapXY(boolean swapXY)
  {
    // Applied only while scanCarrierInfo reads slot origins; slots already stored keep their
    // values.
    this.swapXY = swapXY;

  }

  /**********************************************************************************************/
  /**
   * setViewOrigin - view dimensions
   *
   * @param viewWidth
   * @param viewHeight
   */
  public final void setViewOrigin(int viewWidth, int viewHeight)
  {
    // calcImagePosFromFru measures from these values, which stay 0 until this is called.
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
  }

  /**
   * get orientation landscape
   *
   * @return true, if carrier is oriented landscape (not schroff)
   */
  public final boolean isLandscape()
  {
    // Returns false for LANDSCAPE_SCHROFF; at most one of the three orientation checks is true.
    if (this.orientation == Orientation.LANDSCAPE)
      return (true);
    return (false);
  }

  /**
   * isLandscapeSchroff
   *
   * @return true, if carrier is oriented landscape (schroff)
   */
  public final boolean isLandscapeSchroff()
  {
    if (this.orientation == Orientation.LANDSCAPE_SCHROFF)
      return (true);
    return (false);
  }

  /**
   * isPortrait
   *
   * @return true, if vertical orientation
   */
  public final boolean isPortrait()
  {
    if (this.orientation == Orientation.PORTRAIT)
      return (true);
    return (false);

  }

  /**
   * setOrientation
   *
   * @param orientation
   */
  public final void setOrientation(int orientation)
  {
    // The value is not checked here; calcImagePosFromFru needs 1..3.
    this.orientation = orientation;
  }

  /**
   * getCarrierVersion
   *
   * @return int (version)
   */
  public final int getCarrierVersion()
  {
    return (carrierVersion);
  }

  /**
   * isShowCu
   * 
   * <i>check for CU show</i>
   *
   * @return true, if CU to be shown
   */
  public final boolean isShowCu()
  {
    return (showCu);
  }

  /**
   * isShowPu
   * 
   * <i>check for PU show</i>
   *
   * @return true, if PU to be shown
   */
  public final boolean isShowPu()
  {
    return (showPu);
  }

  /**
   * getTotalSlots - returns number of slots for active module set
   *
   * @return int -- total available slots
   */
  public final int getTotalSlots()
  {
    return (this.totalSlots);
  }


  /**********************************************************************************************/

  /**
   * getAmcCount
   *
   * @return int (total available slots for AMCs)
   */
  public final int getAmcCount()
  {
    return (this.amcCount);
  }

  /**
   * getCuCount
   *
   * @return int (total available slots for CUs)
   */
  public final int getCuCount()
  {
    return (this.cuCount);
  }

  /**
   * getPuCount
   *
   * @return int (total available slots for PUs)
   */
  public final int getPuCount()
  {
    return (this.puCount);
  }

  /**
   * getMchCount
   *
   * @return int (total available slots for MCHs)
   */
  public final int getMchCount()
  {
    return (this.mchCount);
  }

  /**
   * getRtmCount
   *
   * @return int (total available slots for RTMs)
   */
  public final int getRtmCount()
  {
    return (this.rtmCount);
  }

  /**********************************************************************************************/
}
