package com.sytaria.cyflex.facade;

/**
 * The ordinal of each constant is its numeric area id, as the trailing comments show, and
 * VariableAttributes.enSharedMemoryArea converts a short back by indexing values(). Inserting,
 * removing or reordering constants therefore changes which area every stored number means.
 */
public enum SM_AREA_ID {
	UNDEFINED,	/* = 0                       = 0x0000         */
	SYS_ATTR_MEM,	/* = 1                       = 0x0001    */
	AI_ATTR_MEM,	/* = 2                       = 0x0002    */
	AI_XFER_MEM,	/* = 3                       = 0x0003    */
	CONT_RAWDATA_MEM,	/* = 4                       = 0x0004    */
	AI_MILLIVOLT_MEM,	/* = 5                       = 0x0005         */
	AI_REAL_MEM,	/* = 6                       = 0x0006         */
	HZ_REAL_MEM,	/* = 7                       = 0x0007   */
	CI_INTG_MEM,	/* = 8                       = 0x0008    */
	CONTROL_MEM,	/*= 9                       = 0x0009   */
	ENGINE_CONST_MEM,	/* = 10                   = 0x000A     */
	ENGINE_PERF_MEM,	/* = 11                   = 0x000B     */
	CAL_TABLES_MEM,	/* = 12                   = 0x000C     */
	DISPLAY_MEM,	/* = 13                   = 0x000D          */
	CI_ATTR_MEM,	/* = 14                 = 0x000E      */
	DI_ATTR_MEM,	/* = 15                 = 0x000F      */
	FI_ATTR_MEM,	/* = 16                 = 0x0010      */
	LIMIT_MEM,	/* = 17                      = 0x0011      */
	COMPUTED_VAR_MEM,	/*= 18                 = 0x0012    */
	DO_RAWDATA_MEM,	/* = 19                  = 0x0013   */
	LOGI_MEM,	/*= 20                         = 0x0014   */

	AO_XFER_MEM,	/* = 21               = 0x0015             */
	AO_SCALDATA_MEM,	/* = 22            = 0x0016             */
	FI_REAL_MEM,	/* = 23               = 0x0017     */
	TEST_LOGI_MEM,	/* = 24               = 0x0018    */
	CI_REAL_MEM,	/* = 25                  = 0x0019   */
	FI_XFER_MEM,	/* = 26                  = 0x001A   */
	CI_XFER_MEM,	/*= 27                  = 0x001B   */
	DI_LOGI_MEM,	/* = 28                 = 0x001C   */
	DO_LOGI_MEM,	/* = 29           = 0x001D         */
	AO_ATTR_MEM,	/* = 30              = 0x001E      */
	DO_ATTR_MEM,	/* = 31              = 0x001F      */
	DISPLAY_STRINGS_MEM,	/* = 32       = 0x0020      */
	HISTORY_MEM,	/*= 33			   = 0x0021	*/
	FUEL_READING_MEM,	/*= 34	= 0x0022	*/
	COMPRESSED_DATA_MEM,	/*= 35	= 0x0023	*/
	LONG_CAL_TABLES_MEM,	/*= 36	= 0x0024	*/
	DI_LOGI_XFER_MEM,	/*= 37	= 0x0025	*/
	DI_INTG_XFER_MEM,	/*= 38	= 0x0026	*/
	DO_LOGI_XFER_MEM,	/*= 39	= 0x0027	*/
	DO_INTG_XFER_MEM,	/*= 40	= 0x0028	*/
	DO_REAL_XFER_MEM,	/*= 41	= 0x0029	*/
	CT_ATTR_MEM,	/*= 42				= 0x002A	*/
	LIMIT_LOGI_MEM,	/*= 43			= 0x002B	*/
	UNIT_MEM,	/*= 44					= 0x002C	*/
	UNIT_INDEX_MEM,	/*= 45			= 0x002D	*/
	SIGNAL_VARIABLE_MEM,	/*= 46	= 0x002E	*/
	KEYWORD_MEM,	/*= 47		= 0x002F	*/
	CO_ATTR_MEM,	/*= 48				= 0x0030	*/
	CO_SCALDATA_MEM,	/*= 49			= 0x0031	*/
	SM_ATTR_MEM,	/*= 50						= 0x0032	*/
	CO_XFER_MEM,	/*= 51					= 0x0033	*/
	CO_UINT_MEM,	/*= 52					= 0x0034	*/
	SM_TBLS_CHAN_MEM,	/*= 53			= 0x0035	*/
	PROPERTIES_MEM,	/*= 54			= 0x0036	*/
	GU_REAL_MEM,	/*= 55				= 0x0037	*/
	GU_INTEGER_MEM,	/*= 56				= 0x0038	*/
	GU_LOGICAL_MEM,	/*= 57				= 0x0039	*/
	GU_STRING_MEM,	/*= 58				= 0x003A	*/
	GU_STAT_MEM,	/*= 59					= 0x003B	*/
	SAVED_DATA_MEM,	/*= 60				= 0x003C	*/
	IPC_COMBO_IN_MEM,	/*= 61			= 0x003D	*/
	SPC_STAT_MEM,	/*= 62					= 0x003E	*/
	/**
	 * Entries from here on carry no number comment but keep counting by ordinal: WEIGH_ROOM_MEM is
	 * 63, ALIAS_MEM 64, and the array areas are 65 to 67.
	 */
	WEIGH_ROOM_MEM,
	ALIAS_MEM,

	REAL_ARRAY_MEM,
	INT_ARRAY_MEM,
	STRING_ARRAY_MEM,

	/**
	 * Its ordinal, 68, equals the number of areas declared before it; MY_DUMMY_MEM follows it at
	 * 69.
	 */
	MAX_NUM_SHRD_MEM,
	MY_DUMMY_MEM;



}
