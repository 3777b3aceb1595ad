/*
 * Builds two static lookup tables between emoticon code strings and integer image resource ids
 * when the class is first initialized. The static block fills emoticonsCode by hand, then walks
 * its entries to build emoticonsRes as the inverse map. A code can then be turned into an image
 * id, and an image id back into its code. Both maps are public and mutable, and nothing in the
 * class keeps them in step after initialization.
 */
package com.aldero.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Face
{
	// 表情代码
		public static final HashMap emoticonsCode = new HashMap();
		// 表情图片
		public static final HashMap<Integer, String> emoticonsRes = new HashMap<Integer, String>();
		/**
		 * Runs once, when Face is first used, so callers outside the class find both maps already
		 * filled.
		 */
		static
		{
			// emoticon code -> drawable resource id
			emoticonsCode.put("\uE001", 2130837632);
			// Each int literal is autoboxed to Integer, which the reverse loop below relies on
			// when it casts values back. A value of another type here would make that cast throw
			// during class initialization, and the class would then fail to load.
			emoticonsCode.put("\uE002", 2130837633);
			emoticonsCode.put("\uE004", 2130837634);
			emoticonsCode.put("\uE009", 2130837657);
			emoticonsCode.put("\uE00A", 2130837653);
			emoticonsCode.put("\uE00C", 2130837654);
			emoticonsCode.put("\uE00D", 2130837590);
			emoticonsCode.put("\uE00E", 2130837591);
			emoticonsCode.put("\uE00F", 2130837592);
			emoticonsCode.put("\uE011", 2130837596);
			emoticonsCode.put("\uE018", 2130837660);
			emoticonsCode.put("\uE01D", 2130837655);
			emoticonsCode.put("\uE022", 2130837598);
			emoticonsCode.put("\uE023", 2130837599);
			emoticonsCode.put("\uE033", 2130837663);
			emoticonsCode.put("\uE034", 2130837664);
			emoticonsCode.put("\uE035", 2130837665);
			emoticonsCode.put("\uE040", 2130837666);
			emoticonsCode.put("\uE041", 2130837667);
			emoticonsCode.put("\uE042", 2130837668);
			emoticonsCode.put("\uE045", 2130837620);
			emoticonsCode.put("\uE048", 2130837641);
			emoticonsCode.put("\uE049", 2130837604);
			emoticonsCode.put("\uE04A", 2130837593);
			emoticonsCode.put("\uE04B", 2130837594);
			emoticonsCode.put("\uE04C", 2130837595);
			emoticonsCode.put("\uE04E", 2130837635);
			emoticonsCode.put("\uE050", 2130837642);
			emoticonsCode.put("\uE052", 2130837643);
			emoticonsCode.put("\uE054", 2130837647);
			emoticonsCode.put("\uE055", 2130837648);
			emoticonsCode.put("\uE056", 2130837573);
			emoticonsCode.put("\uE05A", 2130837656);
			emoticonsCode.put("\uE105", 2130837574);
			emoticonsCode.put("\uE106", 2130837575);
			emoticonsCode.put("\uE107", 2130837576);
			emoticonsCode.put("\uE108", 2130837577);
			emoticonsCode.put("\uE109", 2130837649);
			emoticonsCode.put("\uE10A", 2130837636);
			emoticonsCode.put("\uE10B", 2130837637);
			emoticonsCode.put("\uE10C", 2130837638);
			emoticonsCode.put("\uE111", 2130837650);
			emoticonsCode.put("\uE113", 2130837671);
			emoticonsCode.put("\uE116", 2130837672);
			emoticonsCode.put("\uE118", 2130837605);
			emoticonsCode.put("\uE11B", 2130837639);
			emoticonsCode.put("\uE120", 2130837621);
			emoticonsCode.put("\uE13E", 2130837658);
			emoticonsCode.put("\uE13F", 2130837640);
			emoticonsCode.put("\uE147", 2130837622);
			emoticonsCode.put("\uE14C", 2130837597);
			emoticonsCode.put("\uE14E", 2130837659);
			emoticonsCode.put("\uE303", 2130837606);
			emoticonsCode.put("\uE30C", 2130837611);
			emoticonsCode.put("\uE30E", 2130837661);
			emoticonsCode.put("\uE30F", 2130837612);
			emoticonsCode.put("\uE418", 2130837578);
			emoticonsCode.put("\uE312", 2130837673);
			emoticonsCode.put("\uE31C", 2130837662);
			emoticonsCode.put("\uE322", 2130837651);
			emoticonsCode.put("\uE339", 2130837623);
			emoticonsCode.put("\uE33A", 2130837613);
			emoticonsCode.put("\uE33B", 2130837614);
			emoticonsCode.put("\uE33E", 2130837615);
			emoticonsCode.put("\uE33F", 2130837616);
			emoticonsCode.put("\uE340", 2130837624);
			emoticonsCode.put("\uE343", 2130837625);
			emoticonsCode.put("\uE344", 2130837626);
			emoticonsCode.put("\uE345", 2130837627);
			emoticonsCode.put("\uE346", 2130837628);
			emoticonsCode.put("\uE347", 2130837629);
			emoticonsCode.put("\uE348", 2130837630);
			emoticonsCode.put("\uE349", 2130837631);
			emoticonsCode.put("\uE34A", 2130837617);
			emoticonsCode.put("\uE34B", 2130837618);
			emoticonsCode.put("\uE402", 2130837579);
			emoticonsCode.put("\uE403", 2130837580);
			emoticonsCode.put("\uE404", 2130837581);
			emoticonsCode.put("\uE405", 2130837582);
			emoticonsCode.put("\uE407", 2130837583);
			emoticonsCode.put("\uE409", 2130837584);
			emoticonsCode.put("\uE40B", 2130837569);
			emoticonsCode.put("\uE40C", 2130837570);
			emoticonsCode.put("\uE40D", 2130837571);
			emoticonsCode.put("\uE40F", 2130837572);
			emoticonsCode.put("\uE410", 2130837585);
			emoticonsCode.put("\uE411", 2130837586);
			emoticonsCode.put("\uE415", 2130837587);
			emoticonsCode.put("\uE416", 2130837588);
			emoticonsCode.put("\uE311", 2130837589);
			emoticonsCode.put("\uE419", 2130837607);
			emoticonsCode.put("\uE41C", 2130837600);
			emoticonsCode.put("\uE41D", 2130837601);
			emoticonsCode.put("\uE41E", 2130837602);
			emoticonsCode.put("\uE41F", 2130837603);
			emoticonsCode.put("\uE420", 2130837608);
			emoticonsCode.put("\uE421", 2130837609);
			emoticonsCode.put("\uE42A", 2130837669);
			emoticonsCode.put("\uE43C", 2130837670);
			emoticonsCode.put("\uE43F", 2130837619);
			emoticonsCode.put("\uE445", 2130837652);
			emoticonsCode.put("\uE447", 2130837610);
			emoticonsCode.put("\uE52B", 2130837644);
			emoticonsCode.put("\uE52C", 2130837645);
			emoticonsCode.put("\uE52E", 2130837646);
			// reverse lookup: drawable resource id -> emoticon code
			for (Iterator iter = emoticonsCode.entrySet().iterator(); iter.hasNext();)
			{
				// The entry is a raw Map.Entry because emoticonsCode is a raw HashMap. Keys must
				// be String and values Integer for the two casts below to succeed.
				Map.Entry element = (Map.Entry) iter.next();
				// The loop runs after every put above, so it sees all codes; a code added to
				// emoticonsCode later is not mirrored here. If two codes shared one id, only the
				// code iterated last would remain, and HashMap iteration order is unspecified.
				emoticonsRes.put((Integer) element.getValue(), (String) element.getKey());
			}
		}
}
