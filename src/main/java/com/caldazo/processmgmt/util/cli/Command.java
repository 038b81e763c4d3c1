package com.caldazo.processmgmt.util.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An abstract base class for Commands. They should be
 * Runnable, Comparable and have a usage function.
 * For example:
 * <p>
 * <code>
 *   class CopyCommand extends Command {
 *   
 *     public CopyCommand(String name) {
 *       super(name);
 *     }
 *     
 *     public void run() {
 *       if (hasArgs()) {
 *         ... process 'this.args'
 *       }
 *     }
 *     
 *     public void usage() {
 *       ... do something
 *     }
 *   }
 * </code>
 * 
 *
 */
public abstract class Command implements Runnable, Comparable
{
    /**
     * Help option.
     */
    protected static final char OPT_HELP = 'h';
    
    /**
     * The command name.
     */
    private final String name;
    
    /**
     * The command arguments.
     */
    protected String[] args = null;
    
    /**
     * The command options.
     */
    private String opts = null;
    
    /**
     * Convert a command line into an array of tokens.
     * @param cmdLine the String, ex.: "svcadmin -list -a -v"
     * @return an array of tokens, ex.: ["svcadmin","-list","-a","-v"]
     */
    public static String[] makeCmdLine(String cmdLine)
    {
    	// Splits on single spaces only. Runs of spaces give no empty tokens, tabs stay inside a
    	// token, and an empty or all-space line gives a zero-length array.
    	List list = new ArrayList();
    	
    	StringTokenizer tokens = new StringTokenizer(cmdLine, " ");
    	while (tokens.hasMoreTokens())
    		list.add(tokens.nextToken());
    	
    	return (String[]) list.toArray(new String[0]);
    }
	
	/**
	 * Initialize the command with the given name.
	 * @param name the Command
	 */
	public Command(String name)
	{
        this.name = name;
    }
    
	/**
	 * Initialize the command with a command line.
	 * @param cmdLine the Command, ex.: "svcadmin -list -a -v arg0 arg1"
	 */
	public Command(String[] cmdLine)
	{
		// The name is "" here, so toString falls back to the class name.
		this("");
		init(cmdLine);
	}
	
	/**
	 * The Command.
	 * @return the Command name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Return the option argument, if specified.
	 * <p/>
	 * For example, "-v=0"
	 * @param opt the option, ex.: 'v'
	 * @return the option argument, if specified, ex.: "0"
	 */
    protected String getOptArg(char opt)
    {
        if (!hasOpt(opt))
            return null;
        
        // Example with opts "-i=7-l-a" and opt 'i': the substring from 'i' is "i=7-l-a", cutting
        // at the next '-' gives "i=7", and the text after '=' is "7".
        int idx;
        for (int at = this.opts.indexOf(opt); at > -1; at = this.opts.indexOf(opt, at + 1))
        {
            // skip an occurrence inside another option's argument
            String head = this.opts.substring(0, at);
            if (head.lastIndexOf('=') > head.lastIndexOf('-'))
                continue;
            
            String str = this.opts.substring(at);
            
            // if any exist, they will preceed the
            // argument, ex: -i=7 -l -a
            idx = str.indexOf('-');
            // init joins option tokens with no separator, so the next '-' is where the following
            // option starts.
            if (idx > -1)
                str = str.substring(0, idx);
            
            // see if an argument is, in fact, specified
            // for the command.
            idx = str.indexOf('=');
            if (idx > -1)
                return str.substring(idx+1);
        }
        
        // no argument specified...
        return null;
    }
    
	/**
	 * @return true if there are arguments
	 */
    protected boolean hasArgs()
    {
        return (this.args != null && this.args.length > 0);
    }
    
    /**
	 * @param opt the Option to check for
	 * @return true if the Option is defined
	 */
    protected boolean hasOpt(char opt)
    {
        if (this.opts == null)
            return false;
        
        boolean specified = false;
        
        char[] optsArray = this.opts.toCharArray();
        
        for (int i = 0; i < optsArray.length; i++)
        {
        	char val = optsArray[i];
        	
            if (val == ' ')
                specified = false;
            
            // Every character after '-' and before '=' counts as an option letter, so "-lv"
            // matches both 'l' and 'v'. Characters after '=' are the option's argument and are not
            // matched until the next '-'. With "-v=0-lv", '0' is not an option.
            if (val == '-')
                specified = true;
            else if (specified)
            {
                if (val == '=')
                    specified = false;
                
                // Specified, now see if this option
                // is the one we're looking for...
                else if (val == opt)
                {
                    // found it
                    return true;
                }
            }
        }
        
        // a combination of options may have
        // been specified, such as -lv, so if
        // we haven't rturned already, we've failed.
        return false;
    }
    
    /**
     * Initialize 'this' Command with the given command line.
     * @param cmdLine the Command Line: "svcadmin -list -a -v arg0 arg1"
     */
    public void init(String[] cmdLine)
    {
    	// start with an empty state
    	this.init();
    	
        // Any token starting with '-' goes to the options, "-" alone included. All other tokens
        // become args in their original order. A word option such as "-list" sets the letters l,
        // i, s and t.
        List list = new ArrayList();
        
        // compile the list of arguments
        // and the list of options.
        StringBuffer options = new StringBuffer();
        for (int i = 0; i < cmdLine.length; i++)
        {
            // If the entry starts with a '-', then we
            // consider it an option.
            if (cmdLine[i].startsWith("-")) {
                options.append(cmdLine[i]);
            } else {
            	list.add(cmdLine[i]);
            }
        }
        
        // This is "" rather than null when there are no options, so hasOpt scans it and returns
        // false.
        this.opts = options.toString();
        // With no plain tokens this is an empty array, so hasArgs returns false.
        this.args = (String[]) list.toArray(new String[0]);
    }
    
    private void init()
    {
        this.opts = null;
        // Clears any state from an earlier line, because the shell reuses the same Command
        // instance for each line.
        this.args = null;
    }
    
	/**
	 * Runnable Command.
	 */
	public abstract void run();
    
	/**
	 * A String representation of this Command
	 */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        
        if (this.name == null || this.name.length() == 0) {
            buf.append(getClass().getName());
        } else {
            buf.append(this.name);
        }
        
        // Before init, opts and args both print as "null".
        buf.append(" [opts [").append(opts).append("]");
        buf.append(", args ").append(this.args == null ? null : Arrays.asList(this.args));
        buf.append("]");
        
        return buf.toString();
    }

    /**
     * the usage statement
     */
    public abstract void usage();
    
    /**
     * Commands are ordered by name.
     */
    public int compareTo(Object o)
    {
    	// Throws ClassCastException for a non-Command. Names compare lexicographically and
    	// case-sensitively.
    	Command that = (Command) o;
    	return getName().compareTo(that.getName());
    }
}
