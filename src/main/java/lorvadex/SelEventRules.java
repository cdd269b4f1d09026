/*
 * Checks a message's payload length against a fixed table of rules. Each rule is keyed by NetFn
 * and message id, and holds either a minimum and maximum length or a list of exact lengths.
 * hasValidLength scans the table in order and takes the first rule whose pair matches. It turns
 * the message length into a payload length and applies that rule's bounds or list. Unmatched pairs
 * pass, and only a null message is rejected without a rule.
 */
package lorvadex;

/**
 * Payload length rules for IPMI messages, selected by NetFn and message id.
 */
public final class SelEventRules {
	
	/** Rules for handling all known requests. */
	private static final SelEventRules[] RULES = {

		// NetFn = 07h
		new SelEventRules(7, 1,		12, 16),
		new SelEventRules(7, 2,		1, 1),
		new SelEventRules(7, 3,		1, 1),
		new SelEventRules(7, 4,		3, 3),
		new SelEventRules(7, 5,		1, 1),
		new SelEventRules(7, 6,		1, 1),
		new SelEventRules(7, 7,		3, 3),
		new SelEventRules(7, 8,		17, 17),
		new SelEventRules(7, 34,	12, 16),
		new SelEventRules(7, 36,	1, 1),
		new SelEventRules(7, 37,	4, 4),
		new SelEventRules(7, 46,	1, 1),
		new SelEventRules(7, 47,	2, 2),
		new SelEventRules(7, 48,	1, 1),
		new SelEventRules(7, 49,	2, 2),
		new SelEventRules(7, 50,	3, 3),
		new SelEventRules(7, 51,	3, 0),
		new SelEventRules(7, 52,	7, 0),
		new SelEventRules(7, 53,	18, 18),
		new SelEventRules(7, 54,	6, 6),
		new SelEventRules(7, 55,	18, 18),
		new SelEventRules(7, 56,	9, 9),
		new SelEventRules(7, 57,	21, 21),
		new SelEventRules(7, 58,	11, 11),
		new SelEventRules(7, 59,	2, 2),
		new SelEventRules(7, 60,	1, 1),
		new SelEventRules(7, 61,	new int[] { 19, 13, 15 }),
		new SelEventRules(7, 63,	7, 7),
		new SelEventRules(7, 64,	1, 1),
		new SelEventRules(7, 65,	2, 2),
		new SelEventRules(7, 66,	11, 11),
		new SelEventRules(7, 67,	1, 1),
		new SelEventRules(7, 68,	6, 6),
		new SelEventRules(7, 69,	1, 1),
		new SelEventRules(7, 70,	2, 17),
		new SelEventRules(7, 71,	1, 1),
		new SelEventRules(7, 82,	1, -1),
		
		// NetFn = 01h
		new SelEventRules(1, 0,		6, 7),
		new SelEventRules(1, 1,		4, 4),
		new SelEventRules(1, 2,		1, 1),
		new SelEventRules(1, 3,		1, 1),
		new SelEventRules(1, 5,		1, 1),
		new SelEventRules(1, 6,		2, 2),
		new SelEventRules(1, 7,		3, 3),
		new SelEventRules(1, 8,		1, 1),
		new SelEventRules(1, 9,		4, -1),
		new SelEventRules(1, 15,	6, 6),
		
		// NetFn = 05h
		new SelEventRules(5, 0,		1, 1),
		new SelEventRules(5, 1,		3, 3),
		new SelEventRules(5, 2,		1, 1),
		new SelEventRules(5, 16,	4, 4),
		new SelEventRules(5, 17,	2, 2),
		new SelEventRules(5, 18,	1, 1),
		new SelEventRules(5, 19,	2, 2),
		new SelEventRules(5, 20,	1, 1),
		new SelEventRules(5, 21,	11, 11),
		new SelEventRules(5, 22,	1, 1),
		new SelEventRules(5, 23,	1, 1),
		new SelEventRules(5, 32,	5, 5),
		new SelEventRules(5, 33,	3, 0),
		new SelEventRules(5, 34,	3, 3),
		new SelEventRules(5, 35,	8, 8),
		new SelEventRules(5, 36,	1, 1),
		new SelEventRules(5, 37,	3, 3),
		new SelEventRules(5, 38,	1, 1),
		new SelEventRules(5, 39,	8, 8),
		new SelEventRules(5, 40,	1, 1),
		new SelEventRules(5, 41,	new int[] { 4, 6 }),
		new SelEventRules(5, 42,	1, 1),
		new SelEventRules(5, 43,	3, 4),
		new SelEventRules(5, 45,	3, 5),
		new SelEventRules(5, 46,	1, 1),
		new SelEventRules(5, 47,	3, 3),
		
		// NetFn = 0Bh
		new SelEventRules(11, 16,	4, 4),
		new SelEventRules(11, 17,	2, 0),
		new SelEventRules(11, 18,	2, 2),
		new SelEventRules(11, 32,	15, 15),
		new SelEventRules(11, 33,	10, 10),
		new SelEventRules(11, 34,	3, 3),
		new SelEventRules(11, 35,	3, -1),
		new SelEventRules(11, 36,	3, 3),
		new SelEventRules(11, 37,	3, 3),
		new SelEventRules(11, 38,	3, 3),
		new SelEventRules(11, 39,	2, 2),
		new SelEventRules(11, 40,	5, 5),
		new SelEventRules(11, 41,	1, 1),
		new SelEventRules(11, 42,	1, 1),
		new SelEventRules(11, 43,	1, 1),
		new SelEventRules(11, 44,	2, 2),
		new SelEventRules(11, 64,	15, 15),
		new SelEventRules(11, 65,	10, 10),
		new SelEventRules(11, 66,	3, 3),
		new SelEventRules(11, 67,	4, 19),
		new SelEventRules(11, 68,	3, 3),
		new SelEventRules(11, 69,	3, 3),
		new SelEventRules(11, 70,	3, 3),
		new SelEventRules(11, 71,	2, 2),
		new SelEventRules(11, 72,	5, 5),
		new SelEventRules(11, 73,	2, 2),
		new SelEventRules(11, 90,	new int[] { 9, 16 }),
		new SelEventRules(11, 91,	1, 1),
		new SelEventRules(11, 1,	1, 1),
		new SelEventRules(11, 2,	2, -1),
		new SelEventRules(11, 3,	2, 2),
		new SelEventRules(11, 4,	19, 19),
		new SelEventRules(11, 16,	1, 1),
		new SelEventRules(11, 17,	2, -1),
		new SelEventRules(11, 18,	2, 2),
		new SelEventRules(11, 19,	16, 16),
		new SelEventRules(11, 20,	1, 1),
		new SelEventRules(11, 21,	17, 17),
		new SelEventRules(11, 22,	1, 1),
		new SelEventRules(11, 23,	new int[] { 3, 17 }),
		new SelEventRules(11, 24,	1, 1),
		new SelEventRules(11, 25,	1, 1),
		new SelEventRules(11, 26,	1, 1),
		new SelEventRules(11, 27,	6, 6),
		
		// NetFn = 2Dh
		new SelEventRules(45, 0,	5, 5),
		new SelEventRules(45, 1,	8, 8),
		new SelEventRules(45, 2,	3, -1),
		new SelEventRules(45, 3,	2, 2),
		new SelEventRules(45, 4,	2, 2),
		new SelEventRules(45, 5,	4, 4),
		new SelEventRules(45, 6,	5, 6),
		new SelEventRules(45, 7,	2, 2),
		new SelEventRules(45, 8,	new int[] { 6, 10 }),
		new SelEventRules(45, 9,	2, 2),
		new SelEventRules(45, 10,	2, 2),
		new SelEventRules(45, 11,	3, 3),
		new SelEventRules(45, 12,	2, 2),
		new SelEventRules(45, 13,	4, 4),
		new SelEventRules(45, 14,	2, 2),
		new SelEventRules(45, 15,	new int[] { 2, 22 }),
		new SelEventRules(45, 16,	4, 4),
		new SelEventRules(45, 17,	2, 2),
		new SelEventRules(45, 18,	6, -1),
		new SelEventRules(45, 19,	2, 2),
		new SelEventRules(45, 20,	6, 6),
		new SelEventRules(45, 21,	2, 2),
		new SelEventRules(45, 22,	3, 5),
		new SelEventRules(45, 24,	4, 4),
		new SelEventRules(45, 29,	3, 4),
		new SelEventRules(45, 28,	2, 2),
		new SelEventRules(45, 30,	3, 3),
		new SelEventRules(45, 31,	8, 8),
		new SelEventRules(45, 32,	3, 3),
		new SelEventRules(45, 41,	3, 3),
		new SelEventRules(45, 42,	2, 2),
		new SelEventRules(45, 43,	3, 3),
		new SelEventRules(45, 46,	9, 9),
		new SelEventRules(45, 47,	3, 255),
		new SelEventRules(45, 48,	2, 2),
		new SelEventRules(45, 49,	2, 2),
		new SelEventRules(45, 50,	2, 10),
		new SelEventRules(45, 51,	2, 2),
		new SelEventRules(45, 53,	2, 2),
		new SelEventRules(45, 54,	4, 4),
		new SelEventRules(45, 55,	3, 4),
		new SelEventRules(45, 56,	2, 2),
		
	};

	
	
	/** Record: MessageId */
	private int msgId = 0;
	
	/** Record: NetFn */
	private int netFn = 0;
	
	/** Record: MinimumLength - 0 or less means no min. length check. */
	private int minLength = 0;
	
	/** Record: MaximumLength - 0 or less means no max. length check. */
	private int maxLength = 0;
	
	/** Record: AllowedLengths - null: no check against a list of lengths. */
	private int[] allowedLengths = null;
	
	
	
	/**
	 * Creates a new object - Min/max-testing.
	 * 
	 * @param _netFn NetFn code
	 * @param _msgId message id
	 * @param _minLength minimum length
	 * @param _maxLength maximum length
	 */
	private SelEventRules(final int _netFn, final int _msgId, final int _minLength, final int _maxLength) {
		// A bound of 0 or less switches that side off. For example, (7, 82, 1, -1) only requires a
		// payload of at least 1, and (5, 33, 3, 0) only requires at least 3.
		netFn = _netFn;
		msgId = _msgId;
		minLength = _minLength;
		maxLength = _maxLength;
		// Clearing the list leaves the bounds as the only test for this rule.
		allowedLengths = null;
	}
	
	
	
	/**
	 * Creates a new object - Array allowed-testing.
	 * 
	 * @param _netFn NetFn code
	 * @param _msgId message id
	 * @param _allowedLengths allowedPayloadLengths
	 */
	private SelEventRules(final int _netFn, final int _msgId, final int[] _allowedLengths) {
		// Both bounds are zeroed so their checks are skipped, and the payload length must equal
		// one list entry exactly rather than fall inside a range.
		netFn = _netFn;
		msgId = _msgId;
		minLength = 0;
		maxLength = 0;
		allowedLengths = _allowedLengths;
	}

	
	
	/**
	 * Checks the payload length of a message against the rule for its NetFn
	 * and message id. Messages without a matching rule are accepted.
	 * 
	 * @param ipmimessage object to check
	 * @return true if OK, false if the message is null or invalidly formed
	 */
	public static boolean hasValidLength(final IpmiMessage ipmimessage) {
		
		// A null message is the one case rejected without looking up a rule.
		if (ipmimessage == null) {
			return false;
		}
		
		SelEventRules rule = null;
		
		final int netFn = ipmimessage.getNetFn();
		final int msgId = ipmimessage.getMsgId();
		
		// The scan is linear and in table order, and the break means only the first rule for a
		// given NetFn and message id is ever applied. Null slots are skipped.
		for (int n = 0; n < RULES.length; n++) {
			SelEventRules candidate = RULES[n];
			if (candidate != null) {
				if (candidate.msgId == msgId && candidate.netFn == netFn) {
					rule = candidate;
					break;
				}
			}
		}
		
		// Pairs with no rule are accepted, so adding a command means adding a table entry if its
		// length is to be checked at all.
		if (rule == null) {
			return true;
		}
		
		// The first 7 counted bytes are not treated as payload. For example, NetFn 7 id 4 with
		// getLength() 10 gives a payload of 3, which meets the rule 3..3, while getLength() 11
		// gives 4 and fails. A getLength() below 7 gives a negative payload. That fails every
		// rule, because each rule has either a positive minimum or a list of positive lengths.
		int length = ipmimessage.getLength() - 7;
		
		// The minimum is tested first, then the maximum, and each returns false as soon as it
		// fails.
		if (rule.minLength > 0) {
			if (length < rule.minLength) {
				return false;
			}
		}
		
		if (rule.maxLength > 0) {
			if (length > rule.maxLength) {
				return false;
			}
		}
		
		// Only rules built with a list reach this test with a non-null array. For example, the
		// rule for NetFn 7 id 61 lists {19, 13, 15}. With getLength() 20 the payload is 13, which
		// is found and accepted. With getLength() 21 the payload is 14, which matches no entry and
		// is rejected.
		if (rule.allowedLengths != null) {
			for (int n = 0; n < rule.allowedLengths.length; n++) {
				if (rule.allowedLengths[n] == length) {
					return true;
				}
			}
			return false;
		}
		
		// The rule matched and its enabled bounds held, so the length is accepted.
		return true;
	}

	
}
