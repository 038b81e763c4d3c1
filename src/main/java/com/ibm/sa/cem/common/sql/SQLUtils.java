package com.ibm.sa.cem.common.sql;

/**
 * Useful SQL functions.
 */
public abstract class SQLUtils
{
	
	/**
	 * Input string "*".
	 */
	public static final String STAR_STRING = "*";
	
	/**
	 * Special char "*".
	 */
	public static final char STAR_CHAR = '*';
	
	/**
	 * Special char string "\".
	 */
	public static final char ESCAPE_CHAR = '\\';
	
	/**
	 * Special char "%".
	 */
	public static final char WILDCARD_CHAR = '%';
	
	/**
	 * LIKE special char replacement method.
	 * 
	 * @param input the input string containing LIKE wildcards to be escaped
	 * @return the escaped string
	 */
	public static String escapeWildcards(String input) 
	{
		if (input == null) 
			return null;
		
		// Ten spare characters for escapes. The builder grows if more are needed.
		StringBuilder sb = new StringBuilder(input.length()+10);
		char ch;
	
		for (int i = 0; i < input.length(); i++) 
		{
			ch = input.charAt(i);
			
			// The backslash itself is escaped too, so existing backslashes are not read as
			// escapes. For example, a_b% becomes a\_b\%. The query must use \ as its escape
			// character.
			if (ch == ESCAPE_CHAR || ch == WILDCARD_CHAR || ch == '_') 
			{
				sb.append(ESCAPE_CHAR);
			}
			sb.append(ch);
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Special char "*" replacer.
	 * "*" is the wildcard in the GUI, but in the database it is "%".
	 * 
	 * @param str String where the wildcards will be replaced
	 * @return String with the wildcards replaced
	 */
	public static String makeLikeExpression(String str)
	{
		if (str == null)
			return str;
		
		// A star means the user supplied the wildcards. Stars become % and nothing is added, e.g.
		// ab* becomes ab%.
		if (str.contains(STAR_STRING))
		{
			str = str.replace(STAR_CHAR, WILDCARD_CHAR);
			return str;
		}
		
		StringBuilder sb = new StringBuilder(str.length()+2);
		
		// With no star, the input becomes a contains match, e.g. ab becomes %ab%.
		sb.append(WILDCARD_CHAR).append(str).append(WILDCARD_CHAR);
		return sb.toString().trim();
	}
	
	
	/**
	 * Special char "*" replacer.
	 * "*" is the wildcard in the GUI, but in the database it is "%".
	 * Null or blank input is returned unchanged.
	 * 
	 * @param str String where the wildcards will be replaced
	 * @return String with the wildcards replaced
	 */
	public static String makeLikeExpressionIfNotEmpty(String str)
	{
		// Blank input is returned as it is, so a lone % never matches everything.
		if (str == null || str.trim().length() == 0)
			return str;
		
		if (str.contains(STAR_STRING))
		{
			str = str.replace(STAR_CHAR, WILDCARD_CHAR);
			return str;
		}
		
		StringBuilder sb = new StringBuilder(str.length()+2);
		// Prefix match, e.g. ab becomes ab%. trim removes only leading spaces here: " ab" becomes
		// ab%.
		sb.append(str).append(WILDCARD_CHAR);
		return sb.toString().trim();
	}
}
