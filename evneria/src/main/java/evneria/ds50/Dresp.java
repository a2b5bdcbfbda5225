/*
 * Holds one design response: integer codes for the response type (rType), form (fType), property
 * or mode (pType), attachment (aType) and item code (atta), plus loadcase, synthetic-response
 * index and shift settings. Static lookups give the number of item codes per element kind, the
 * minimum grid count for geometric responses, and property-class to ATYPE/PTYPE conversions.
 * getDescription and getAttaDescription turn the codes into readable labels; the latter folds atta
 * with the item count from getDynItemCodeOffset and, for synthetic responses, asks Model for the
 * entry at trListData. dump writes the fields as Lua assignments, using getLuaRtypeString and
 * getLuaFtypeString for symbolic constant names.
 */
package evneria.ds50;

import evneria.ds04.AnnotatedDatum;
import evneria.ds04.CompValue;
import evneria.ds04.SessionUtils;
import evneria.ds10.Model;

/**
 * Design response.
 */
public class Dresp extends AnnotatedDatum {
   //
   // Data fields
   //
   public int rType, fType, pType, loadcase = -1;
   /**
    * atta is an item code whose meaning depends on rType and aType; getAttaDescription folds
    * values larger than the per-kind item count back into 1..count before labelling them.
    */
   public int aType, atta;
   /**
    * The constructor starts this at -1; copyTo carries it over, but neither description method nor
    * dump reads it.
    */
   public int mid; // material ID
   /**
    * Starts at 0 from the constructor and is copied by copyTo; no description or dump output
    * includes it.
    */
   public int region;
   // For synthetic responses, this field holds the index of the
   // synthetic response in Model.
   public int trListData;
   /**
    * The four shift fields are passed through copyTo and dump unchanged; no method in this class
    * interprets their values, and they start at 0 because the constructor leaves them alone.
    */
   public float shiftScale;
   public float shiftRef;
   public int shiftFunc;
   public int shiftTable;
   /**
    * The two masks select bits 0-7 and bits 8-15 of an int; for example 0x0203 & DSHIFT_FUNC_MASK
    * is 0x03 and 0x0203 & DSHIFT_ETYPE_MASK is 0x0200, which must be shifted right by 8 to give 2.
    */
   public static final int DSHIFT_FUNC_MASK = 0xff;
   public static final int DSHIFT_ETYPE_MASK = 0xff00;

   /**
    * Printed as " LC=<id>" in getDescription, but only while loadcase is 0 or more; loadcase -1,
    * its initial value, prints " LC=All", and any lower value prints no loadcase text at all.
    */
   public int loadcaseID;

   /**
    * Response type codes held in rType and used as case labels throughout, so each must stay
    * distinct; a code without cases in getDescription and getLuaRtypeString shows as "????" and as
    * a bare number in dump.
    */
   public static final int RTYPE_DACCE = 1;
   public static final int RTYPE_DDISP = 2;
   public static final int RTYPE_DFORCE = 3;
   public static final int RTYPE_DGSTRESS = 4;
   public static final int RTYPE_DISP = 5;
   public static final int RTYPE_DSTRAIN = 6;
   public static final int RTYPE_DSTRESS = 7;
   public static final int RTYPE_DVELO = 8;
   public static final int RTYPE_EVECT = 9;
   public static final int RTYPE_FINDEX = 10;
   public static final int RTYPE_FORCE = 11;
   public static final int RTYPE_FREQ = 12;
   public static final int RTYPE_GSTRESS = 13;
   public static final int RTYPE_INERTIA = 14;
   public static final int RTYPE_LAMA = 15;
   public static final int RTYPE_MACCE = 16;
   public static final int RTYPE_MASS = 17;
   public static final int RTYPE_MDISP = 18;
   public static final int RTYPE_MVELO = 19;
   public static final int RTYPE_REVECT = 20;
   public static final int RTYPE_RFREQ = 21;
   public static final int RTYPE_SENERGY = 22;
   public static final int RTYPE_STRAIN = 23;
   public static final int RTYPE_STRESS = 24;
   public static final int RTYPE_TEMP = 25;
   public static final int RTYPE_VOLUME = 26;
   public static final int RTYPE_ANGLE = 27;
   public static final int RTYPE_AREA3 = 28;
   public static final int RTYPE_AREA4 = 29;
   public static final int RTYPE_DGLINE = 30;
   public static final int RTYPE_DGPLANE = 31;
   public static final int RTYPE_DIFFX = 32;
   public static final int RTYPE_DIFFY = 33;
   public static final int RTYPE_DIFFZ = 34;
   public static final int RTYPE_DISTX = 35;
   public static final int RTYPE_DISTY = 36;
   public static final int RTYPE_DISTZ = 37;
   public static final int RTYPE_LENG = 38;
   public static final int RTYPE_VOL4 = 39;
   public static final int RTYPE_VOL6 = 40;
   public static final int RTYPE_VOL8 = 41;
   /**
    * For this type, getAttaDescription looks up the synthetic response in Model at index
    * trListData instead of decoding atta.
    */
   public static final int RTYPE_SYNTH = 42;
   public static final int RTYPE_UFDISP = 43;
   public static final int RTYPE_UFVELO = 44;
   public static final int RTYPE_UFACCE = 45;
   // User external response rather than a built-in response type.
   public static final int RTYPE_DRESPU = 46;
   /**
    * The RMS and PSD types get an item count of 6 from getDynItemCodeOffset, but getDescription
    * passes atta to the component nickname without folding it into 1..6.
    */
   public static final int RTYPE_RMSDISP   = 47;
   public static final int RTYPE_RMSVELO   = 48;
   public static final int RTYPE_RMSACCE   = 49;
   public static final int RTYPE_PSDDISP   = 50;
   public static final int RTYPE_PSDVELO   = 51;
   public static final int RTYPE_PSDACCE   = 52;
   /**
    * These types have no entry in getDynItemCodeOffset, so it returns -1 for them, and
    * getAttaDescription has no case for them and returns an empty string.
    */
   public static final int RTYPE_DDISPS    = 53;
   public static final int RTYPE_DVELOS    = 54;
   public static final int RTYPE_DACCES    = 55;
   public static final int RTYPE_MDISPS    = 56;
   public static final int RTYPE_MVELOS    = 57;
   public static final int RTYPE_MACCES    = 58;
   public static final int RTYPE_UFDISPS   = 59;
   public static final int RTYPE_UFVELOS   = 60;
   public static final int RTYPE_UFACCES   = 61;

   /**
    * Form codes held in fType; FTYPE_DRESPU is the only negative one, and getLuaFtypeString has a
    * symbolic name for each of these five values.
    */
   public static final int FTYPE_DRESPU = -1;
   public static final int FTYPE_DRESPG = 0;
   public static final int FTYPE_DRESP1 = 1;
   public static final int FTYPE_SYNTHREF = 2;
   public static final int FTYPE_SYNTH = 3;

   public static final int LISTDATATYPE_NONE = 0;
   public static final int LISTDATATYPE_GROUPS = 1;
   public static final int LISTDATATYPE_GRIDS = 2;
   public static final int LISTDATATYPE_OGRIDS = 3;
   public static final int LISTDATATYPE_ELEMS = 4;
   public static final int LISTDATATYPE_SYNTH = 5;
   public static final int LISTDATATYPE_SYNTHDATA = 6;
   public static final int LISTDATATYPE_FPOINT = 7;

   // PTYPE also holds the mode number for modal responses.
   public static final int PTYPE_UNKNOWN = -1;
   /**
    * getpTypeString turns codes 1 to 19 into a parenthesised label and gives an empty string for
    * PTYPE_BLANK, PTYPE_UNKNOWN or anything else, so unrecognised pTypes add nothing to a
    * description.
    */
   public static final int PTYPE_BLANK = 0;
   public static final int PTYPE_ELEM = 1;
   public static final int PTYPE_PROP = 2;
   public static final int PTYPE_MAT = 3;
   public static final int PTYPE_PAXIS = 4;
   public static final int PTYPE_PBAR = 5;
   public static final int PTYPE_PBARL = 6;
   public static final int PTYPE_PBEAM = 7;
   public static final int PTYPE_PBUSH = 8;
   public static final int PTYPE_PCOMP = 9;
   public static final int PTYPE_PCONM3 = 10;
   public static final int PTYPE_PELAS = 11;
   public static final int PTYPE_PMASS = 12;
   public static final int PTYPE_PROD = 13;
   public static final int PTYPE_PSHEAR = 14;
   public static final int PTYPE_PSHELL = 15;
   public static final int PTYPE_PSOLID = 16;
   public static final int PTYPE_PVECTOR = 17;
   public static final int PTYPE_PVISC = 18;
   public static final int PTYPE_PDAMP = 19;

   // The meaning of ATTA depends on the ATYPE; the number of items per
   // ATYPE is given by the NUM_ITEMS_{STRESS,STRAIN,FORCE} constants below.

   public static final int ATYPE_NONE = 0;
   /**
    * getaTypeString names only ELEM, MAT and PROP; every other code, ATYPE_NONE included, is shown
    * as "(SYSTEM)" in VOLUME and MASS descriptions.
    */
   public static final int ATYPE_GRID = 1;
   public static final int ATYPE_ELEM = 2;
   public static final int ATYPE_MAT = 3;
   public static final int ATYPE_PROP = 4;
   public static final int ATYPE_PAXIS = 5;
   public static final int ATYPE_PBAR = 6;
   public static final int ATYPE_PBARL = 7;
   public static final int ATYPE_PBEAM = 8;
   public static final int ATYPE_PBUSH = 9;
   public static final int ATYPE_PCOMP = 10;
   public static final int ATYPE_PCONM3 = 11;
   public static final int ATYPE_PELAS = 12;
   public static final int ATYPE_PMASS = 13;
   public static final int ATYPE_PROD = 14;
   public static final int ATYPE_PSHEAR = 15;
   public static final int ATYPE_PSHELL = 16;
   public static final int ATYPE_PSOLID = 17;
   public static final int ATYPE_PVECTOR = 18;
   public static final int ATYPE_PVISC = 19;
   public static final int ATYPE_PDAMP = 20;
   /**
    * OGRID and FPOINT have no item count in getDynItemCodeOffset, so any response attached this
    * way gets -1 there.
    */
   public static final int ATYPE_OGRID = 21;
   public static final int ATYPE_FPOINT = 22;

   /**
    * Item counts per element kind for stress responses; getDynItemCodeOffset returns these, so
    * changing one changes how getAttaDescription folds atta, e.g. PBARL at 16 versus PBAR at 8.
    */
   private static final int NUM_ITEMS_PELAS_STRESS = 1;
   private static final int NUM_ITEMS_PBUSH_STRESS = 6;
   private static final int NUM_ITEMS_PROD_STRESS = 2;
   private static final int NUM_ITEMS_PBAR_STRESS = 8;
   private static final int NUM_ITEMS_PBARL_STRESS = 16;
   private static final int NUM_ITEMS_PSHEAR_STRESS = 6;
   private static final int NUM_ITEMS_PSHELL_STRESS = 14;
   private static final int NUM_ITEMS_PCOMP_STRESS = 1;
   private static final int NUM_ITEMS_PSOLID_STRESS = 13;
   private static final int NUM_ITEMS_PAXIS_STRESS = 13;

   private static final int NUM_ITEMS_PBUSH_STRAIN = 6;
   /**
    * PSHELL strain has 22 items, yet getAttaDescription labels only 1-17 and 20-22, so items 18
    * and 19 come out as empty strings.
    */
   private static final int NUM_ITEMS_PSHELL_STRAIN = 22;
   private static final int NUM_ITEMS_PSOLID_STRAIN = 13;
   private static final int NUM_ITEMS_PAXIS_STRAIN = 13;

   private static final int NUM_ITEMS_PELAS_FORCE = 1;
   private static final int NUM_ITEMS_PDAMP_FORCE = 1;
   private static final int NUM_ITEMS_PBUSH_FORCE = 6;
   private static final int NUM_ITEMS_PROD_FORCE = 2;
   private static final int NUM_ITEMS_PVISC_FORCE = 2;
   /**
    * PBAR and PBARL share the same 12 force items, matching the twelve end-A/end-B labels in
    * getAttaDescription.
    */
   private static final int NUM_ITEMS_PBAR_FORCE = 12;
   private static final int NUM_ITEMS_PBARL_FORCE = 12;
   private static final int NUM_ITEMS_PSHELL_FORCE = 8;
   private static final int NUM_ITEMS_PCOMP_FORCE = 8;
   private static final int NUM_ITEMS_PSHEAR_FORCE = 16;
   private static final int NUM_ITEMS_PVECTOR_FORCE = 12;
   // Minimum number of referenced grids per DRESPG response type.
   private static final int MIN_NUM_GRID_ANGLE = 3;
   private static final int MIN_NUM_GRID_AREA3 = 3;
   private static final int MIN_NUM_GRID_AREA4 = 4;
   private static final int MIN_NUM_GRID_DGLINE = 3;
   private static final int MIN_NUM_GRID_DGPLANE = 4;
   private static final int MIN_NUM_GRID_DIFFX = 2;
   private static final int MIN_NUM_GRID_DIFFY = 2;
   private static final int MIN_NUM_GRID_DIFFZ = 2;
   private static final int MIN_NUM_GRID_DISTX = 2;
   private static final int MIN_NUM_GRID_DISTY = 2;
   private static final int MIN_NUM_GRID_DISTZ = 2;
   private static final int MIN_NUM_GRID_LENG = 2;
   private static final int MIN_NUM_GRID_VOL4 = 4;
   private static final int MIN_NUM_GRID_VOL6 = 6;
   private static final int MIN_NUM_GRID_VOL8 = 8;

	/**
	 * Defaults describe a DRESP1 MASS response with no property type or attachment; trListData -1
	 * marks no synthetic response, and loadcase keeps its -1 initializer, so a new object
	 * describes itself as "MASS(SYSTEM)".
	 */
	public Dresp()  {
		loadcaseID=0;
		fType=FTYPE_DRESP1;
		rType=RTYPE_MASS;
		pType=PTYPE_BLANK;
		aType=ATYPE_NONE;
		region=0;
		atta=0;
		trListData=-1;
		mid=-1;
	}

   /**
    * Overwrites the listed fields of an existing object, which must be non-null; the int and float
    * fields get independent copies, while name is a reference assignment so both objects share the
    * same name object.
    */
   public void copyTo(Dresp newTarget) {
   // Copy the fields of this object to the newTarget object.
      newTarget.state=this.state;
      newTarget.userID=this.userID;
      newTarget.name=this.name;
      newTarget.fType=this.fType;
      newTarget.rType=this.rType;
      newTarget.pType=this.pType;
      newTarget.aType=this.aType;
      newTarget.region=this.region;
      newTarget.atta=this.atta;
      newTarget.loadcase=this.loadcase;
      newTarget.loadcaseID=this.loadcaseID;
      newTarget.trListData=this.trListData;
      newTarget.mid=this.mid;
      newTarget.shiftScale=this.shiftScale;
      newTarget.shiftRef=this.shiftRef;
      newTarget.shiftFunc=this.shiftFunc;
      newTarget.shiftTable=this.shiftTable;
   }

   /**
    * Returns how many item codes one block of atta holds for the given response and attachment
    * type, or -1 when the pair has no fixed count; e.g. (ATYPE_PBARL, RTYPE_STRESS) gives 16 and
    * (ATYPE_PBAR, RTYPE_STRESS) gives 8.
    */
   public static int getDynItemCodeOffset(int aType, int rType) {
   // For some response types, the item codes (ATTA field) depend on the property type (element type)
   // - e.g. for PBAR stresses there's 8 items, but for PBARLs there's 16.
      int res=-1;
      switch (rType) {
         // Grid-point stresses use the solid stress count of 13 whatever the aType.
         case RTYPE_GSTRESS:
         case RTYPE_DGSTRESS:
            res=NUM_ITEMS_PSOLID_STRESS; 
            break;
         case RTYPE_DSTRAIN:
         case RTYPE_STRAIN:
            // Strain counts exist only for PAXIS, PBUSH, PSHELL and PSOLID; any other aType leaves
            // res at -1.
            switch (aType) {
               case ATYPE_PAXIS:
                  res=NUM_ITEMS_PAXIS_STRAIN;
                  break;
               case ATYPE_PBUSH:
                  res=NUM_ITEMS_PBUSH_STRAIN;
                  break;
               case ATYPE_PSHELL:
                  res=NUM_ITEMS_PSHELL_STRAIN;
                  break;
               case ATYPE_PSOLID:
                  res=NUM_ITEMS_PSOLID_STRAIN;
                  break;
            }
            break;
         case RTYPE_DSTRESS:
         case RTYPE_STRESS:
            switch (aType) {
               case ATYPE_PELAS:
                  res=NUM_ITEMS_PELAS_STRESS;
                  break;
               case ATYPE_PBUSH:
                  res=NUM_ITEMS_PBUSH_STRESS;
                  break;
               case ATYPE_PROD:
                  res=NUM_ITEMS_PROD_STRESS;
                  break;
               case ATYPE_PBAR:
                  res=NUM_ITEMS_PBAR_STRESS;
                  break;
               case ATYPE_PBARL:
                  res=NUM_ITEMS_PBARL_STRESS;
                  break;
               case ATYPE_PSHEAR:
                  res=NUM_ITEMS_PSHEAR_STRESS;
                  break;
               case ATYPE_PSHELL:
                  res=NUM_ITEMS_PSHELL_STRESS;
                  break;
               case ATYPE_PCOMP:
                  res=NUM_ITEMS_PCOMP_STRESS;
                  break;
               case ATYPE_PSOLID:
                  res=NUM_ITEMS_PSOLID_STRESS;
                  break;
               case ATYPE_PAXIS:
                  res=NUM_ITEMS_PAXIS_STRESS;
               break;
            }
            break;
         case RTYPE_DACCE:
         case RTYPE_DDISP:
         case RTYPE_DVELO: 
         case RTYPE_MACCE:
         case RTYPE_MDISP:
         case RTYPE_MVELO:
         case RTYPE_RMSDISP:
         case RTYPE_RMSVELO:
         case RTYPE_RMSACCE:
         case RTYPE_PSDDISP:
         case RTYPE_PSDVELO:
         case RTYPE_PSDACCE:
            // getAttaDescription divides (atta-1) by this 6 to pick the complex form, so atta 1-6
            // is magnitude, 7-12 phase, 13-18 real and 19-24 imaginary.
            res=6; // six components per grid
            break;
         case RTYPE_UFDISP:
         case RTYPE_UFVELO:
         case RTYPE_UFACCE:
            // With a count of 1 each atta value is its own block, so atta 1 to 4 select magnitude,
            // phase, real and imaginary directly.
            res=1;
            break;
         case RTYPE_DFORCE:
         case RTYPE_FORCE:
            switch (aType) {
               case ATYPE_PELAS:
                  res=NUM_ITEMS_PELAS_FORCE;
                  break;
               case ATYPE_PDAMP:
                  res=NUM_ITEMS_PDAMP_FORCE;
                  break;
               case ATYPE_PBUSH:
                  res=NUM_ITEMS_PBUSH_FORCE;
                  break;
               case ATYPE_PROD:
                  res=NUM_ITEMS_PROD_FORCE;
                  break;
               case ATYPE_PVISC:
                  res=NUM_ITEMS_PVISC_FORCE;
                  break;
               case ATYPE_PBAR:
                  res=NUM_ITEMS_PBAR_FORCE;
                  break;
               case ATYPE_PBARL:
                  res=NUM_ITEMS_PBARL_FORCE;
                  break;
               case ATYPE_PSHELL:
                  res=NUM_ITEMS_PSHELL_FORCE;
                  break;
               case ATYPE_PCOMP:
                  res=NUM_ITEMS_PCOMP_FORCE;
                  break;
               case ATYPE_PSHEAR:
                  res=NUM_ITEMS_PSHEAR_FORCE;
                  break;
               case ATYPE_PVECTOR:
                  res=NUM_ITEMS_PVECTOR_FORCE;
                  break;
            }
            break;
         // Every other response type, including the RMS/PSD variants ending in S and all geometric
         // types, returns -1.
         default:
            break;
      }
      return res;
   }

   /**
    * Property class codes 1-3, 5, 6, 8, 9 and 11-16 map to an ATYPE; 4, 7, 10, anything above 16
    * and any negative value return ATYPE_NONE.
    */
   public static int getAtypeFromPclass(int pclass) {
   // Maps a property class code to the matching ATYPE code
      int res=ATYPE_NONE;
      if (pclass==1) res=ATYPE_PAXIS;
      else if (pclass==2) res=ATYPE_PBAR;
      else if (pclass==3) res=ATYPE_PBARL;
      else if (pclass==5) res=ATYPE_PBUSH;
      else if (pclass==6) res=ATYPE_PCOMP;
      else if (pclass==8) res=ATYPE_PDAMP;
      else if (pclass==9) res=ATYPE_PELAS;
      else if (pclass==11) res=ATYPE_PROD;
      else if (pclass==12) res=ATYPE_PSHEAR;
      else if (pclass==13) res=ATYPE_PSHELL;
      else if (pclass==1) res=ATYPE_PAXIS;
      else if (pclass==14) res=ATYPE_PSOLID;
      else if (pclass==15) res=ATYPE_PVECTOR;
      else if (pclass==16) res=ATYPE_PVISC;
      return res;
   }

   /**
    * Uses the same class codes as getAtypeFromPclass, but unmatched classes give PTYPE_BLANK
    * instead of ATYPE_NONE.
    */
   public static int getPtypeFromPclass(int pclass) {
   // Maps a property class code to the matching PTYPE code
      int res=PTYPE_BLANK;
      if (pclass==1) res=PTYPE_PAXIS;
      else if (pclass==2) res=PTYPE_PBAR;
      else if (pclass==3) res=PTYPE_PBARL;
      else if (pclass==5) res=PTYPE_PBUSH;
      else if (pclass==6) res=PTYPE_PCOMP;
      else if (pclass==8) res=PTYPE_PDAMP;
      else if (pclass==9) res=PTYPE_PELAS;
      else if (pclass==11) res=PTYPE_PROD;
      else if (pclass==12) res=PTYPE_PSHEAR;
      else if (pclass==13) res=PTYPE_PSHELL;
      else if (pclass==1) res=PTYPE_PAXIS;
      else if (pclass==14) res=PTYPE_PSOLID;
      else if (pclass==15) res=PTYPE_PVECTOR;
      else if (pclass==16) res=PTYPE_PVISC;
      return res;
   }

   /**
    * Returns the fewest grids a DRESPG of this rType may reference; e.g. RTYPE_VOL6 needs 6 and
    * RTYPE_DIFFX needs 2, and any non-geometric type falls back to 1.
    */
   public static int minNumDrespgGrids(int rType) {
   // Required number of referenced grids for a DRESPG of the given RTYPE
      int minNum=1;
      switch(rType) {
         case    RTYPE_ANGLE: minNum=MIN_NUM_GRID_ANGLE; break;
         case    RTYPE_AREA3: minNum=MIN_NUM_GRID_AREA3; break;
         case    RTYPE_AREA4: minNum=MIN_NUM_GRID_AREA4; break;
         case   RTYPE_DGLINE: minNum=MIN_NUM_GRID_DGLINE; break;
         case  RTYPE_DGPLANE: minNum=MIN_NUM_GRID_DGPLANE; break;
         case    RTYPE_DIFFX: minNum=MIN_NUM_GRID_DIFFX; break;
         case    RTYPE_DIFFY: minNum=MIN_NUM_GRID_DIFFY; break;
         case    RTYPE_DIFFZ: minNum=MIN_NUM_GRID_DIFFZ; break;
         case    RTYPE_DISTX: minNum=MIN_NUM_GRID_DISTX; break;
         case    RTYPE_DISTY: minNum=MIN_NUM_GRID_DISTY; break;
         case    RTYPE_DISTZ: minNum=MIN_NUM_GRID_DISTZ; break;
         case     RTYPE_LENG: minNum=MIN_NUM_GRID_LENG; break;
         case     RTYPE_VOL4: minNum=MIN_NUM_GRID_VOL4; break;
         case     RTYPE_VOL6: minNum=MIN_NUM_GRID_VOL6; break;
         case     RTYPE_VOL8: minNum=MIN_NUM_GRID_VOL8; break;
         default: break;
      }
      return minNum;
   }

	/**
	 * Builds a short label of the form "<type> <component><loadcase>"; e.g. rType DDISP, atta 8,
	 * loadcase 0 and loadcaseID 101 gives "DDISP " plus the nickname for component 2 plus "
	 * LC=101".
	 */
	public String getDescription() {
		String res="";
		String lcText="";
		// The test uses loadcase but prints loadcaseID, so both fields must be kept in step by
		// whoever sets them.
		if (loadcase>-1) lcText=" LC="+loadcaseID;
		else if (loadcase==-1) lcText=" LC=All";
		switch (rType) {
			case RTYPE_ANGLE: res="ANGLE"; break;
			case RTYPE_AREA3: res="AREA3"; break;
			case RTYPE_AREA4: res="AREA4"; break;
			// ((atta-1)%6)+1 strips the complex-form block so only the component remains; atta 8
			// maps to 7%6+1 = 2, the same component as atta 2.
			case RTYPE_DACCE: res="DACCE "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_DDISP: res="DDISP "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_DFORCE: res="DFORCE"+getpTypeString(pType)+lcText; break;
			case RTYPE_DGLINE: res="DGLINE"; break;
			case RTYPE_DGPLANE: res="DGPLANE"; break;
			case RTYPE_DGSTRESS: res="DGSTRESS"+lcText; break;
			case RTYPE_DIFFX: res="DIFFX"; break;
			case RTYPE_DIFFY: res="DIFFY"; break;
			case RTYPE_DIFFZ: res="DIFFZ"; break;
			// DISP passes atta straight to the nickname lookup, so it expects atta already within
			// the component range.
			case RTYPE_DISP: res="DISP "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_DISTX: res="DISTX"; break;
			case RTYPE_DISTY: res="DISTY"; break;
			case RTYPE_DISTZ: res="DISTZ"; break;
			case RTYPE_DSTRAIN: res="DSTRAIN"+getpTypeString(pType)+lcText; break;
			case RTYPE_DSTRESS: res="DSTRESS"+getpTypeString(pType)+lcText; break;
			case RTYPE_DVELO: res="DVELO "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			// For the modal types EVECT, FREQ, LAMA, REVECT and RFREQ, pType is printed as the
			// mode number, not looked up as a property type.
			case RTYPE_EVECT: res="EVECT Mode="+pType+ " "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_FINDEX: res="FINDEX"+getpTypeString(pType)+lcText; break;
			case RTYPE_FORCE: res="FORCE"+getpTypeString(pType)+lcText; break;
			case RTYPE_FREQ: res="FREQ Mode="+pType+lcText; break;
			case RTYPE_GSTRESS: res="GSTRESS"+lcText; break;
			case RTYPE_INERTIA: res="INERTIA"; break;
			case RTYPE_LAMA: res="LAMA Mode="+pType+lcText; break;
			case RTYPE_LENG: res="LENGTH"; break;
			case RTYPE_MACCE: res="MACCE "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_MDISP: res="MDISP "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_MVELO: res="MVELO "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_REVECT: res="REVECT Mode="+pType+" "+CompValue.getCompNickname(((atta-1)%6)+1)+lcText; break;
			case RTYPE_RFREQ: res="RFREQ Mode="+pType+lcText; break;
			case RTYPE_SENERGY: res="SENERGY"+lcText; break;
			case RTYPE_STRAIN: res="STRAIN"+getpTypeString(pType)+lcText; break;
			case RTYPE_STRESS: res="STRESS"+getpTypeString(pType)+lcText; break;
			case RTYPE_TEMP: res="TEMP"+lcText; break;
			case RTYPE_VOL4: res="VOL4"; break;
			case RTYPE_VOL6: res="VOL6"; break;
			case RTYPE_VOL8: res="VOL8"; break;
			// VOLUME and MASS describe their scope with aType, so a default object with ATYPE_NONE
			// reads "MASS(SYSTEM)".
			case RTYPE_VOLUME: res="VOLUME"+getaTypeString(aType); break;
			case RTYPE_MASS: res="MASS"+getaTypeString(aType); break;

			case RTYPE_UFDISP: res="UFDISP"+lcText; break;
			case RTYPE_UFVELO: res="UFVELO"+lcText; break;
			case RTYPE_UFACCE: res="UFACCE"+lcText; break;
			// User external responses get a fixed label with no loadcase text.
			case RTYPE_DRESPU: res="User External"; break;
			case RTYPE_RMSDISP: res="RMSDISP "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_RMSVELO: res="RMSVELO "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_RMSACCE: res="RMSACCE "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_PSDDISP: res="PSDDISP "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_PSDVELO: res="PSDVELO "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_PSDACCE: res="PSDACCE "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_DDISPS: res="DDISPS "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_DVELOS: res="DVELOS "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_DACCES: res="DACCES "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_MDISPS: res="MDISPS "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_MVELOS: res="MVELOS "+CompValue.getCompNickname(atta)+lcText; break;
			case RTYPE_MACCES: res="MACCES "+CompValue.getCompNickname(atta)+lcText; break;
			// These three end with a space before lcText, so with loadcase -1 the label reads
			// "UFDISPS  LC=All" with two spaces.
			case RTYPE_UFDISPS: res="UFDISPS "+lcText; break;
			case RTYPE_UFVELOS: res="UFVELOS "+lcText; break;
			case RTYPE_UFACCES: res="UFACCES "+lcText; break;
			case RTYPE_SYNTH: res="Synth"+lcText; break;
			// Unknown rType codes still show the loadcase after "????".
			default: res="????"+lcText; break;
		}
		return res;
	
	}

	/**
	 * Pure lookup with no state; only called from getDescription for the stress, strain, force and
	 * failure-index types.
	 */
	private static String getpTypeString(int pType) {
	// Returns a string describing the PTYPE field
		String res="";
		switch (pType) {
		case PTYPE_ELEM: res="(ELEM)"; break;
		case PTYPE_PROP: res="(PROP)"; break;
		case PTYPE_MAT: res="(MAT)"; break;
		case PTYPE_PAXIS: res="(PAXIS)"; break;
		case PTYPE_PBAR: res="(PBAR)"; break;
		case PTYPE_PBARL: res="(PBARL)"; break;
		case PTYPE_PBEAM: res="(PBEAM)"; break;
		case PTYPE_PBUSH: res="(PBUSH)"; break;
		case PTYPE_PCOMP: res="(PCOMP)"; break;
		case PTYPE_PCONM3: res="(PCONM3)"; break;
		case PTYPE_PELAS: res="(PELAS)"; break;
		case PTYPE_PMASS: res="(PMASS)"; break;
		case PTYPE_PROD: res="(PROD)"; break;
		case PTYPE_PSHEAR: res="(PSHEAR)"; break;
		case PTYPE_PSHELL: res="(PSHELL)"; break;
		case PTYPE_PSOLID: res="(PSOLID)"; break;
		case PTYPE_PVECTOR: res="(PVECTOR)"; break;
		case PTYPE_PVISC: res="(PVISC)"; break;
		case PTYPE_PDAMP: res="(PDAMP)"; break;
		default: res=""; break;
		}
		return res;
	}
	
	/**
	 * Pure lookup used by the VOLUME and MASS labels; the default branch covers ATYPE_NONE and
	 * every code not listed.
	 */
	private static String getaTypeString(int aType) {
	// Returns a string describing the ATYPE field
		String res="";
		switch (aType) {
		case ATYPE_ELEM: res="(ELEM)"; break;
		case ATYPE_MAT: res="(MAT)"; break;
		case ATYPE_PROP: res="(PROP)"; break;
		default: res="(SYSTEM)"; break;
		}
		return res;
	}

	
	/**
	 * Returns an empty string for any combination it has no label for; only the synthetic case
	 * reads state outside this object.
	 */
	public String getAttaDescription() {
	// Return a string describing what the ATTA field means for the current combination of RTYPE and ATYPE
		String res="";
		// This is -1 for types without a fixed item count, which disables the folding below.
		int dynItemCode=Dresp.getDynItemCodeOffset(aType,rType);
		int baseAtta=atta;
		// Folds atta into 1..count; e.g. PBAR stress has a count of 8, so atta 11 becomes
		// ((11-1)%8)+1 = 3, while atta 8 or less is left as it is.
		if ( (baseAtta>dynItemCode) && (dynItemCode>0) ) baseAtta=((baseAtta-1)%dynItemCode)+1;
		switch (rType) {
			case RTYPE_DACCE: 
			case RTYPE_DDISP: 
			case RTYPE_DVELO: 
			case RTYPE_UFDISP: 
			case RTYPE_UFVELO: 
			case RTYPE_UFACCE: 
			case RTYPE_MACCE: 
			case RTYPE_MDISP: 
			case RTYPE_MVELO: 
				// The quotient picks the complex form; e.g. DDISP with count 6 and atta 14 gives
				// 13/6 = 2, which is "Real". Codes of 4 or more leave res empty, and the count is
				// always 6 or 1 for these types, so it is never 0 here.
				int code=(atta-1)/dynItemCode;
				switch (code) {
					case 0: res="Magnitude"; break;	
					case 1: res="Phase"; break; 
					case 2: res="Real"; break; 
					case 3: res="Imaginary"; break; 
				}
				break;
			// Labels come from the folded baseAtta; PELAS and PDAMP have item counts but no labels
			// here, so they return an empty string.
			case RTYPE_FORCE:
			case RTYPE_DFORCE:
				switch (aType) {
					case ATYPE_PBAR: 
					case ATYPE_PBARL: 
						switch (baseAtta) {
						case 1: res="Axial at end A"; break;
						case 2: res="Shear in plane 1 at end A"; break;
						case 3: res="Shear in plane 2 at end A"; break;
						case 4: res="Torque at end A"; break;
						case 5: res="Moment in plane 2 at end A"; break;
						case 6: res="Moment in plane 1 at end A"; break;
						case 7: res="Axial at end B"; break;
						case 8: res="Shear in plane 1 at end B"; break;
						case 9: res="Shear in plane 2 at end B"; break;
						case 10: res="Torque at end B"; break;
						case 11: res="Moment in plane 2 at end B"; break;
						case 12: res="Moment in plane 1 at end B"; break;
						}
						break;
					case ATYPE_PBUSH: 
						switch (baseAtta) {
						case 1: res="Element Force X"; break;
						case 2: res="Element Force Y"; break;
						case 3: res="Element Force Z"; break;
						case 4: res="Element Moment X"; break;
						case 5: res="Element Moment Y"; break;
						case 6: res="Element Moment Z"; break;
						}
						break;
					// PCOMP and PSHELL have 8 force items but labels only for 1-6, so items 7 and
					// 8 return an empty string.
					case ATYPE_PCOMP: 
					case ATYPE_PSHELL: 
						switch (baseAtta) {
						case 1: res="Nxx"; break;
						case 2: res="Nyy"; break;
						case 3: res="Nxy"; break;
						case 4: res="Mxx"; break;
						case 5: res="Myy"; break;
						case 6: res="Mxy"; break;
						}
						break;
					case ATYPE_PROD:
						switch (baseAtta) {
						case 1: res="Axial at End A"; break;
						case 2: res="Axial at End B"; break;
						}
						break;
					// All 16 PSHEAR force items are labelled, matching NUM_ITEMS_PSHEAR_FORCE.
					case ATYPE_PSHEAR: 
						switch (baseAtta) {
						case 1: res="Force 4 to 1"; break;
						case 2: res="Force 2 to 1"; break;
						case 3: res="Force 1 to 2"; break;
						case 4: res="Force 3 to 2"; break;
						case 5: res="Force 2 to 3"; break;
						case 6: res="Force 4 to 3"; break;
						case 7: res="Force 3 to 4"; break;
						case 8: res="Force 1 to 4"; break;
						case 9: res="Kick 1"; break;
						case 10: res="Shear 12"; break;
						case 11: res="Kick 2"; break;
						case 12: res="Shear 23"; break;
						case 13: res="Kick 3"; break;
						case 14: res="Shear 34"; break;
						case 15: res="Kick 4"; break;
						case 16: res="Shear 41"; break;
						}
						break;
					case ATYPE_PVECTOR: 
						switch (baseAtta) {
						case 1: res="Force 1 at end A"; break;
						case 2: res="Force 2 at end A"; break;
						case 3: res="Force 3 at end A"; break;
						case 4: res="Moment 1 at end A"; break;
						case 5: res="Moment 2 at end A"; break;
						case 6: res="Moment 3 at end A"; break;
						case 7: res="Force 1 at end B"; break;
						case 8: res="Force 2 at end B"; break;
						case 9: res="Force 3 at end B"; break;
						case 10: res="Moment 1 at end B"; break;
						case 11: res="Moment 2 at end B"; break;
						case 12: res="Moment 3 at end B"; break;
						}
						break;
					case ATYPE_PVISC:
						switch (baseAtta) {
						case 1: res="Axial"; break;
						case 2: res="Torque"; break;
						}
						break;
				}
				break;
			case RTYPE_DGSTRESS: 
			case RTYPE_GSTRESS: 
				// Grid-point stress always uses the solid-stress labels, in line with the fixed
				// count of 13 from getDynItemCodeOffset.
				res=getSolidStressDescription(baseAtta);
				break;
			case RTYPE_DSTRAIN:
			case RTYPE_STRAIN:
				switch (aType) {
					case ATYPE_PSOLID:
					// Solid and axisymmetric strains share one 13-item label set, and both have a
					// count of 13.
					case ATYPE_PAXIS:
						switch (baseAtta) {
						case 1: res="Epsilon xx"; break;
						case 2: res="Epsilon yy"; break;
						case 3: res="Epsilon zz"; break;
						case 4: res="Gamma xy"; break;
						case 5: res="Gamma yz"; break;
						case 6: res="Gamma xz"; break;
						case 7: res="von Mises"; break;
						case 8: res="Octahedral"; break;
						case 9: res="Max Shear"; break;
						case 10: res="Dilatation"; break;
						case 11: res="Principal 1"; break;
						case 12: res="Principal 2"; break;
						case 13: res="Principal 3"; break;
						}
					break;
					case ATYPE_PBUSH:
						switch (baseAtta) {
						case 1: res="x"; break;
						case 2: res="y"; break;
						case 3: res="z"; break;
						case 4: res="rx"; break;
						case 5: res="ry"; break;
						case 6: res="rz"; break;
						}
						break;
					case ATYPE_PSHELL: 
						switch (baseAtta) {
						case 1: res="Max Shear Bottom"; break;
						case 2: res="von Mises Bottom"; break;
						case 3: res="Major Principal Bottom"; break;
						case 4: res="Minor Principal Bottom"; break;
						case 5: res="Epsilon xx Bottom"; break;
						case 6: res="Epsilon yy Bottom"; break;
						case 7: res="Gamma xy Bottom"; break;
						case 8: res="Max Shear Top"; break;
						case 9: res="von Mises Top"; break;
						case 10: res="Major Principal Top"; break;
						case 11: res="Minor Principal Top"; break;
						case 12: res="Epsilon xx Top"; break;
						case 13: res="Epsilon yy Top"; break;
						case 14: res="Gamma xy Top"; break;
						case 15: res="Epsilon xx Midplane"; break;
						case 16: res="Epsilon yy Midplane"; break;
						case 17: res="Gamma xy Midplane"; break;
						// Codes 18 and 19 have no case and therefore return an empty string.
						case 20: res="Kappa xx Midplane"; break;
						case 21: res="Kappa yy Midplane"; break;
						case 22: res="Kappa xy Midplane"; break;
						}
						break;
				}
				break;
			case RTYPE_DSTRESS:
			case RTYPE_STRESS:
				switch (aType) {
				// Solid and axisymmetric stresses reuse the grid-point stress labels, since all
				// three have 13 items.
				case ATYPE_PSOLID: 
				case ATYPE_PAXIS: 
					res=getSolidStressDescription(baseAtta);
					break;
				case ATYPE_PBUSH:
					switch (baseAtta) {
					case 1: res="x"; break;
					case 2: res="y"; break;
					case 3: res="z"; break;
					case 4: res="rx"; break;
					case 5: res="ry"; break;
					case 6: res="rz"; break;
					}
					break;
				case ATYPE_PROD:
					switch (baseAtta) {
					case 1: res="Axial at End A"; break;
					case 2: res="Axial at End B"; break;
					}
					break;
				case ATYPE_PSHEAR:
					switch (baseAtta) {
					case 1: res="Shear 1"; break;
					case 2: res="Shear 2"; break;
					case 3: res="Shear 3"; break;
					case 4: res="Shear 4"; break;
					case 5: res="Average Shear"; break;
					case 6: res="Maximum Shear"; break;
					}
					break;
				case ATYPE_PSHELL: 
					switch (baseAtta) {
					case 1: res="Max Shear Bottom"; break;
					case 2: res="von Mises Bottom"; break;
					case 3: res="Major Principal Bottom"; break;
					case 4: res="Minor Principal Bottom"; break;
					case 5: res="Sigma xx Bottom"; break;
					case 6: res="Sigma yy Bottom"; break;
					case 7: res="Sigma xy Bottom"; break;
					case 8: res="Max Shear Top"; break;
					case 9: res="von Mises Top"; break;
					case 10: res="Major Principal Top"; break;
					case 11: res="Minor Principal Top"; break;
					case 12: res="Sigma xx Top"; break;
					case 13: res="Sigma yy Top"; break;
					case 14: res="Sigma xy Top"; break;
					}
					break;
				}
				break;
			// INERTIA gets -1 from getDynItemCodeOffset, so baseAtta here is atta unchanged; 19
			// and anything above 22 have no label.
			case RTYPE_INERTIA: 
				switch (baseAtta) {
					case 1: res="Ixx at center of mass"; break;
					case 2: res="Iyy at center of mass"; break;
					case 3: res="Izz at center of mass"; break;
					case 4: res="Ixy at center of mass"; break;
					case 5: res="Iyz at center of mass"; break;
					case 6: res="Izx at center of mass"; break;
					case 7: res="Principal 1 at center of mass"; break;
					case 8: res="Principal 2 at center of mass"; break;
					case 9: res="Principal 3 at center of mass"; break;
					case 10: res="Ixx at GRDPNT"; break;
					case 11: res="Iyy at GRDPNT"; break;
					case 12: res="Izz at GRDPNT"; break;
					case 13: res="Ixy at GRDPNT"; break;
					case 14: res="Iyz at GRDPNT"; break;
					case 15: res="Izx at GRDPNT"; break;
					case 16: res="Principal 1 at GRDPNT"; break;
					case 17: res="Principal 2 at GRDPNT"; break;
					case 18: res="Principal 3 at GRDPNT"; break;
					case 20: res="Y center of mass"; break;
					case 21: res="Z center of mass"; break;
					case 22: res="X center of mass"; break;
				}
				break;
			case RTYPE_SYNTH: 
				// trListData must already index an existing synthetic response in Model; the
				// constructor's -1 is not such an index, so it has to be set before a synthetic
				// response is described.
				res=Model.getSynthRespAccessor().getSynthResp(trListData).getDescription();
				break;
		}
		return res;
	}
	
	/**
	 * Shared labels for 13-item stress sets; 0, negative or values above 13 return an empty
	 * string.
	 */
	private static String getSolidStressDescription(int atta) {
		String res;
		switch (atta) {
			case 1: res="Sigma xx"; break;
			case 2: res="Sigma yy"; break;
			case 3: res="Sigma zz"; break;
			case 4: res="Sigma xy"; break;
			case 5: res="Sigma yz"; break;
			case 6: res="Sigma xz"; break;
			case 7: res="von Mises"; break;
			case 8: res="Octahedral"; break;
			case 9: res="Max Shear"; break;
			case 10: res="Mean Pressure"; break;
			case 11: res="Principal 1"; break;
			case 12: res="Principal 2"; break;
			case 13: res="Principal 3"; break;
			default: res=""; break;
		}
		return res;
	}
	
	/**
	 * Returns the symbolic code name for the RTYPE value in Lua.
	 */
	public String getLuaRtypeString() {
		// The prefix combined with the constant name gives a fully qualified static field
		// reference, so the Lua session resolves the code by name rather than by its number.
		String res="";
		String prefix="evneria.ds50.Dresp.";
		switch (rType) {
			case RTYPE_ANGLE: res="RTYPE_ANGLE"; break;
			case RTYPE_AREA3: res="RTYPE_AREA3"; break;
			case RTYPE_AREA4: res="RTYPE_AREA4"; break;
			case RTYPE_DACCE: res="RTYPE_DACCE"; break;
			case RTYPE_DDISP: res="RTYPE_DDISP"; break;
			case RTYPE_DFORCE: res="RTYPE_DFORCE"; break;
			case RTYPE_DGLINE: res="RTYPE_DGLINE"; break;
			case RTYPE_DGPLANE: res="RTYPE_DGPLANE"; break;
			case RTYPE_DGSTRESS: res="RTYPE_DGSTRESS"; break;
			case RTYPE_DIFFX: res="RTYPE_DIFFX"; break;
			case RTYPE_DIFFY: res="RTYPE_DIFFY"; break;
			case RTYPE_DIFFZ: res="RTYPE_DIFFZ"; break;
			case RTYPE_DISP: res="RTYPE_DISP"; break;
			case RTYPE_DISTX: res="RTYPE_DISTX"; break;
			case RTYPE_DISTY: res="RTYPE_DISTY"; break;
			case RTYPE_DISTZ: res="RTYPE_DISTZ"; break;
			case RTYPE_DSTRAIN: res="RTYPE_DSTRAIN"; break;
			case RTYPE_DSTRESS: res="RTYPE_DSTRESS"; break;
			case RTYPE_DVELO: res="RTYPE_DVELO"; break;
			case RTYPE_EVECT: res="RTYPE_EVECT"; break;
			case RTYPE_FINDEX: res="RTYPE_FINDEX"; break;
			case RTYPE_FORCE: res="RTYPE_FORCE"; break;
			case RTYPE_FREQ: res="RTYPE_FREQ"; break;
			case RTYPE_GSTRESS: res="RTYPE_GSTRESS"; break;
			case RTYPE_INERTIA: res="RTYPE_INERTIA"; break;
			case RTYPE_LAMA: res="RTYPE_LAMA"; break;
			case RTYPE_LENG: res="RTYPE_LENG"; break;
			case RTYPE_MACCE: res="RTYPE_MACCE"; break;
			case RTYPE_MDISP: res="RTYPE_MDISP"; break;
			case RTYPE_MVELO: res="RTYPE_MVELO"; break;
			case RTYPE_REVECT: res="RTYPE_REVECT"; break;
			case RTYPE_RFREQ: res="RTYPE_RFREQ"; break;
			case RTYPE_SENERGY: res="RTYPE_SENERGY"; break;
			case RTYPE_STRAIN: res="RTYPE_STRAIN"; break;
			case RTYPE_STRESS: res="RTYPE_STRESS"; break;
			case RTYPE_TEMP: res="RTYPE_TEMP"; break;
			case RTYPE_VOL4: res="RTYPE_VOL4"; break;
			case RTYPE_VOL6: res="RTYPE_VOL6"; break;
			case RTYPE_VOL8: res="RTYPE_VOL8"; break;
			case RTYPE_VOLUME: res="RTYPE_VOLUME"; break;
			case RTYPE_MASS: res="RTYPE_MASS"; break;

			case RTYPE_UFDISP: res="RTYPE_UFDISP"; break;
			case RTYPE_UFVELO: res="RTYPE_UFVELO"; break;
			case RTYPE_UFACCE: res="RTYPE_UFACCE"; break;
			case RTYPE_DRESPU: res="RTYPE_DRESPU"; break;
			case RTYPE_RMSDISP: res="RTYPE_RMSDISP"; break;
			case RTYPE_RMSVELO: res="RTYPE_RMSVELO"; break;
			case RTYPE_RMSACCE: res="RTYPE_RMSACCE"; break;
			case RTYPE_PSDDISP: res="RTYPE_PSDDISP"; break;
			case RTYPE_PSDVELO: res="RTYPE_PSDVELO"; break;
			case RTYPE_PSDACCE: res="RTYPE_PSDACCE"; break;
			case RTYPE_DDISPS: res="RTYPE_DDISPS"; break;
			case RTYPE_DVELOS: res="RTYPE_DVELOS"; break;
			case RTYPE_DACCES: res="RTYPE_DACCES"; break;
			case RTYPE_MDISPS: res="RTYPE_MDISPS"; break;
			case RTYPE_MVELOS: res="RTYPE_MVELOS"; break;
			case RTYPE_MACCES: res="RTYPE_MACCES"; break;
			case RTYPE_UFDISPS: res="RTYPE_UFDISPS"; break;
			case RTYPE_UFVELOS: res="RTYPE_UFVELOS"; break;
			case RTYPE_UFACCES: res="RTYPE_UFACCES"; break;
			case RTYPE_SYNTH: res="RTYPE_SYNTH"; break;
			// Codes without a name are returned as a plain number without the prefix, so dump
			// still writes a valid assignment.
			default: return rType+"";
		}
		return prefix+res;
	}

	/**
	 * Works the same way as getLuaRtypeString, but for fType; unnamed values fall back to the bare
	 * number.
	 */
	public String getLuaFtypeString() {
		String res="";
		String prefix="evneria.ds50.Dresp.";
		switch (fType) {
			case FTYPE_DRESPG: res="FTYPE_DRESPG"; break;
			case FTYPE_DRESP1: res="FTYPE_DRESP1"; break;
			case FTYPE_SYNTHREF: res="FTYPE_SYNTHREF"; break;
			case FTYPE_SYNTH: res="FTYPE_SYNTH"; break;
			case FTYPE_DRESPU: res="FTYPE_DRESPU"; break;
			default: return fType+"";
		}
		return prefix+res;
	}

	/**
	 * Produce a dump of this object, written in a form suitable for a Lua session.
	 * @param varName Expression representing this object in the Lua session.
	 */
	public void dump(String varName) {
		// Writes one "<varName>.<field> = <value>" line per field; aType, mid, region and
		// loadcaseID are not written, so a dump restores only the fields listed here.
		SessionUtils.println(varName+".rType = "+getLuaRtypeString());
		SessionUtils.println(varName+".fType = "+getLuaFtypeString());
		SessionUtils.println(varName+".pType = "+pType);
		SessionUtils.println(varName+".atta = "+atta);
		SessionUtils.println(varName+".trListData = "+trListData);
		SessionUtils.println(varName+".loadcase = "+loadcase);
		SessionUtils.println(varName+".shiftScale = "+shiftScale);
		SessionUtils.println(varName+".shiftRef = "+shiftRef);
		SessionUtils.println(varName+".shiftFunc = "+shiftFunc);
		SessionUtils.println(varName+".shiftTable = "+shiftTable);
		// name goes through luaQuoteString so it is written as a Lua string literal rather than
		// bare text.
		SessionUtils.println(varName+".name = "+SessionUtils.luaQuoteString(name));
		SessionUtils.println(varName+".annotated = "+annotated);
	}
	
}
