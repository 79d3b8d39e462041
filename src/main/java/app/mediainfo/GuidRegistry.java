/*
 * Turns a fixed table of 48 GUID strings into 64-bit keys once, when the class is first
 * initialized. The static initializer creates the only instance, and its constructor runs
 * loadGuids after the instance field initializer has filled guidTable. loadGuids parses each row
 * and stores the result, chosen by row position, into one public long field. Callers then read
 * those fields through getInstance, and nothing in this class reparses them afterwards.
 */
package app.mediainfo;

import android.util.Log;

/**
 * Eagerly built singleton holding 48 GUIDs, each reduced to a long, one field per table row, named
 * after the ASF object or type of that row (row 20, Metadata Library, is ignoredObject and row 39,
 * Padding, is skippedObject, as the header parser treats them).
 */
public final class GuidRegistry {
	//26~47 : 22
	public long indexPlaceholderObject;
	public long codecListObject;
	public long scriptCommandObject;
	public long markerObject;
	public long bitrateMutualExclusionObject;
	public long errorCorrectionObject;
	public long contentDescriptionObject;
	public long extendedContentDescriptionObject;
	public long streamBitratePropertiesObject;
	public long contentBrandingObject;
	public long contentEncryptionObject;
	public long extendedContentEncryptionObject;
	public long digitalSignatureObject;
	public long skippedObject;
	public long dataObject;
	public long simpleIndexObject;
	public long indexObject;
	public long mediaObjectIndexObject;
	public long timecodeIndexObject;
	public long timestampPayloadExtension;
	public long languageMutex;
	public long bitrateMutex;
	//guids
	public long headerObject;
	public long filePropertiesObject;
	public long streamPropertiesObject;
	public long audioMedia;
	public long videoMedia;
	public long commandMedia;
	public long jfifMedia;
	public long degradableJpegMedia;
	public long fileTransferMedia;
	public long binaryMedia;
	public long webStreamMediaSubtype;
	public long webStreamFormat;
	public long headerExtensionObject;
	public long extendedStreamPropertiesObject;
	public long advancedMutualExclusionObject;
	public long groupMutualExclusionObject;
	public long streamPrioritizationObject;
	public long bandwidthSharingObject;
	public long languageListObject;
	public long metadataObject;
	public long ignoredObject;
	public long indexParametersObject;
	public long mediaObjectIndexParametersObject;
	public long timecodeIndexParametersObject;
	public long compatibilityObject;
	public long advancedContentEncryptionObject;

	//总共48个GUID
	private  String	[][]guidTable = {
		{ "75B22630", "668E", "11CF", "A6D9", "00AA0062CE6C"},
		{ "8CABDCA1", "A947", "11CF", "8EE4", "00C00C205365"},
		{ "B7DC0791", "A9B7", "11CF", "8EE6", "00C00C205365"},
		{ "F8699E40", "5B4D", "11CF", "A8FD", "00805F5C442B"},
		{ "BC19EFC0", "5B4D", "11CF", "A8FD", "00805F5C442B"},
		{ "59DACFC0", "59E6", "11D0", "A3AC", "00A0C90348F6"},
		{ "B61BE100", "5B4E", "11CF", "A8FD", "00805F5C442B"},
		{ "35907DE0", "E415", "11CF", "A917", "00805F5C442B"},
		{ "91BD222C", "F21C", "497A", "8B6D", "5AA86BFC0185"},
		{ "3AFB65E2", "47EF", "40F2", "AC2C", "70A90D71D343"},
		{ "776257D4", "C627", "41CB", "8F81", "7AC7FF1C40CC"},
		{ "DA1E6B13", "8359", "4050", "B398", "388E965BF00C"},
		{ "5FBF03B5", "A92E", "11CF", "8EE3", "00C00C205365"},
		{ "14E6A5CB", "C672", "4332", "8399", "A96952065B5A"},
		{ "A08649CF", "4775", "4670", "8A16", "6E35357566CD"},
		{ "D1465A40", "5A79", "4338", "B71B", "E36B8FD6C249"},
		{ "D4FED15B", "88D3", "454F", "81F0", "ED5C45999E24"},
		{ "A69609E6", "517B", "11D2", "B6AF", "00C04FD908E9"},
		{ "7C4346A9", "EFE0", "4BFC", "B229", "393EDE415C85"},
		{ "C5F8CBEA", "5BAF", "4877", "8467", "AA8C44FA4CCA"},
		{ "44231C94", "9498", "49D1", "A141", "1D134E457054"},
		{ "D6E229DF", "35DA", "11D1", "9034", "00A0C90349BE"},
		{ "6B203BAD", "3F11", "48E4", "ACA8", "D7613DE2CFA7"},
		{ "F55E496D", "9797", "4B5D", "8C8B", "604DFE9BFB24"},
		{ "26F18B5D", "4584", "47EC", "9F5F", "0E651F0452C9"},
		{ "43058533", "6981", "49E6", "9B74", "AD12CB86D58C"},
		{ "D9AADE20", "7C17", "4F9C", "BC28", "8555DD98E2A2"},
		{ "86D15240", "311D", "11D0", "A3A4", "00ACC90348F6"},
		{ "1EFB1A30", "0B62", "11D0", "A39B", "00A0C90348F6"},
		{ "F487CD01", "A951", "11CF", "8EE6", "00C00C205365"},
		{ "D6E229DC", "35DA", "11D1", "9034", "00A0C90349BE"},
		{ "75B22635", "668E", "11CF", "A6D9", "00AA0062CE6C"},
		{ "75B22633", "668E", "11CF", "A6D9", "00AA0062CE6C"},
		{ "D2D0A440", "E307", "11D2", "97F0", "00A0C95EA850"},
		{ "7BF875CE", "468D", "11D1", "8D82", "006097C9A2B2"},
		{ "2211B3FA", "BD23", "11D2", "B4B7", "00A0C955FC6E"},
		{ "2211B3FB", "BD23", "11D2", "B4B7", "00A0C955FC6E"},
		{ "298AE614", "2622", "4C17", "B935", "DAE07EE9289C"},
		{ "2211B3FC", "BD23", "11D2", "B4B7", "00A0C955FC6E"},
		{ "1806D474", "CADF", "4509", "A4BA", "9AABCB96AAE8"},
		{ "75B22636", "668E", "11CF", "A6D9", "00AA0062CE6C"},
		{ "33000890", "E5B1", "11CF", "89F4", "00A0C90349CB"},
		{ "D6E229D3", "35DA", "11D1", "9034", "00A0C90349BE"},
		{ "FEB103F8", "12AD", "4C64", "840F", "2A1D2F7AD48C"},
		{ "3CB73FD0", "0C4A", "4803", "953D", "EDF7B6228F0C"},
		{ "1135BEB7", "3A39", "478A", "98D9", "15C76B00EB69"},
		{ "D6E22A00", "35DA", "11D1", "9034", "00A0C90349BE"},
		{ "D6E22A01", "35DA", "11D1", "9034", "00A0C90349BE"}
	};

	/**
	 * Parses every row of guidTable once and stores row j into its field.
	 */
	private void loadGuids() {
		long temp;
		// Columns 3 and 4 of each row are never read, so the keys stay distinct only while the
		// first three groups differ. In this table they differ for all 48 rows; for example, rows
		// 31 and 32 differ only in 75B22635 versus 75B22633.
		for(int j=0;j<guidTable.length;j++){
			// The concatenation reverses the group order, so the third group becomes the high 16
			// bits and the first group the low 32 bits: row 0 gives "11CF"+"668E"+"75B22630",
			// which is 0x11CF668E75B22630. The 16 digits fit a signed long only because every
			// row's third group starts with a digit below 8. A group starting at 8 or above would
			// exceed Long.MAX_VALUE, and parseLong would throw NumberFormatException out of the
			// constructor.
			temp=Long.parseLong(guidTable[j][2]+guidTable[j][1]+guidTable[j][0], 16);
			// The row index picks the slot, so reordering guidTable changes what each field
			// holds.
			switch(j){
			// Rows 0 to 25 fill the fields declared under the guids comment, in their declaration
			// order, and rows 26 to 47 fill the group declared above it, also in order.
			case 0 :headerObject =temp;break;
			case 1 :filePropertiesObject =temp;break;
			case 2 :streamPropertiesObject =temp;break;
			case 3 :audioMedia =temp;break;
			case 4 :videoMedia =temp;break;
			case 5 :commandMedia =temp;break;			
			case 6 :jfifMedia =temp;break;
			case 7 :degradableJpegMedia =temp;break;
			case 8 :fileTransferMedia =temp;break;
			case 9 :binaryMedia =temp;break;
			case 10:webStreamMediaSubtype=temp;break;
			case 11:webStreamFormat=temp;break;
			case 12:headerExtensionObject=temp;break;
			case 13:extendedStreamPropertiesObject=temp;break;
			case 14:advancedMutualExclusionObject=temp;break;
			case 15:groupMutualExclusionObject=temp;break;
			case 16:streamPrioritizationObject=temp;break;
			case 17:bandwidthSharingObject=temp;break;
			case 18:languageListObject=temp;break;
			case 19:metadataObject=temp;break;
			case 20:ignoredObject=temp;break;
			case 21:indexParametersObject=temp;break;
			case 22:mediaObjectIndexParametersObject=temp;break;
			case 23:timecodeIndexParametersObject=temp;break;
			case 24:compatibilityObject=temp;break;
			case 25:advancedContentEncryptionObject=temp;break;			
			case 26:indexPlaceholderObject=temp;break;
			case 27:codecListObject=temp;break;
			case 28:scriptCommandObject=temp;break;
			case 29:markerObject=temp;break;
			case 30:bitrateMutualExclusionObject=temp;break;
			case 31:errorCorrectionObject=temp;break;
			case 32:contentDescriptionObject=temp;break;
			case 33:extendedContentDescriptionObject=temp;break;
			case 34:streamBitratePropertiesObject=temp;break;
			case 35:contentBrandingObject=temp;break;			
			case 36:contentEncryptionObject=temp;break;
			case 37:extendedContentEncryptionObject=temp;break;
			case 38:digitalSignatureObject=temp;break;
			case 39:skippedObject=temp;break;
			case 40:dataObject=temp;break;
			case 41:simpleIndexObject=temp;break;
			case 42:indexObject=temp;break;
			case 43:mediaObjectIndexObject=temp;break;
			case 44:timecodeIndexObject=temp;break;
			case 45:timestampPayloadExtension=temp;break;			
			case 46:languageMutex=temp;break;
			case 47:bitrateMutex=temp;break;
			// This is unreachable with the current 48 rows, since cases 0 to 47 cover every index.
			// A row added past 47 would only log here, and its parsed value would be dropped.
			default : Log.d("SwfViewer", "HeaderIDs::convertTolong()내 switch문 에러");
			
			}

		}

	}
	
	/**
	 * This is assigned only by the static block below and never reassigned, so every getInstance
	 * call returns the same object.
	 */
	private static GuidRegistry instance;
	static{
		// Class initialization finishes this before any getInstance call can return, and the JVM
		// serializes class initialization, so concurrent first callers all see a fully loaded
		// instance.
		instance = new GuidRegistry();
	}
	
	/**
	 * No lazy creation or null check is needed, because the static block has already run by the
	 * time this static method executes.
	 */
	public static GuidRegistry getInstance(){
		return instance;
	}

	/**
	 * It is read only by the constructor's own check.
	 */
	private boolean initialized;

	private GuidRegistry()
	{
		// Because the flag is forced to false just before the test, the branch always runs and
		// loadGuids executes on every construction. The private constructor is called only from
		// the static block, so the table is parsed once per class load.
		initialized = false;
		if(!initialized)
		{
			// guidTable is already populated here, because instance field initializers run before
			// the constructor body.
			loadGuids();
			initialized = true;
		}

	}
	
	
	
}
