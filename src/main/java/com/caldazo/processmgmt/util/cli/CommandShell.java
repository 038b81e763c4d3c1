package com.caldazo.processmgmt.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The CommandShell frame.
 * <p>
 * Reads command lines from standard input and runs the matching
 * Command with the remaining tokens as its options and arguments.
 * The @see com.caldazo.processmgmt.util.cli.Command.hasOpt() method will
 * return true if an option such as 'v' was specified, and
 * @see com.caldazo.processmgmt.util.cli.Command.getOptArg()
 * will get the argument for that option (ie. "-v=1").
 * 
 *
 */
public class CommandShell implements Runnable
{
	/**
	 * An ExitCommand, usually "exit" or "quit"
	 */
	class ExitCommand extends Command
	{
        public ExitCommand(String name)
        {
            super(name);
        }
        public void run() 
        {
            System.err.println("INFO: exiting...");
            // This runs on the command thread. getInput joins that thread before the loop checks
            // the flag again, so the loop sees this write.
            CommandShell.this.running = false;
        }
        public void usage()
        {
            System.out.println(getName() + ": exit this shell");
        }
    }
	
	/**
	 * A HelpCommand
	 */
	class HelpCommand extends Command
	{
        public HelpCommand(String name)
        {
            super(name);
        }
        public void run() 
        {
            CommandShell.this.usage();
        }
        public void usage()
        {
            System.out.println(getName() + ": display this usage statement");
        }
    }
    
	/**
	 * A HistoryCommand
	 */
	class HistoryCommand extends Command
	{
    	public HistoryCommand(String name)
    	{
    		super(name);
    	}
    	public void run()
        {
            history();
        }
        public void usage()
        {
            System.out.println(getName() + ": display recently executed commands");
        }
    }
	
    /**
     * Are we running ?
     */
    private boolean running = false;

    /**
     * A prompt for the shell.
     */
    private String prompt = null;
    /**
     * A reader to read from the command line.
     */
    BufferedReader reader;
    
    /**
     * The commands available as part of this shell.
     */
    private final Map commands;
    
    /**
     * The last 20 commands.
     */
    private final String[] ring = new String[20];
    /**
     * How many commands we've done.
     */
    private int counter = 0;
    
    /**
     * Initialize ourselves.
     */
    public CommandShell() {
        this("");
    }
    
    public CommandShell(String p)
    {
        // set up I/O
        this.prompt = p;
        // close() closes this reader, which closes System.in too.
        reader = new BufferedReader(new InputStreamReader(System.in));
        
        // get our commands set up
        commands = new HashMap();
        
        // add default commands
        addCommand(new ExitCommand("exit"));
        // "exit" and "quit" are separate instances with the same behaviour.
        addCommand(new ExitCommand("quit"));
        
        addCommand(new HelpCommand("help"));
        
        addCommand(new HistoryCommand("history"));
    }
    
    /**
     * The main loop.
     */
    public void run()
    {
        this.running = true;
        
        System.err.println("Service Administration Processor");
        System.err.println("Copyright (c) 2006 by Acme Software. All rights reserved.");
        
        // Each pass handles exactly one input line. The loop ends only when an exit command or
        // close() clears the flag.
        while (this.running)
        {
            getInput();
        }
        
        if (!this.running)
            close();
    }

    /**
     * Stop running and close the reader.
     */
    protected void close()
    {
        this.running = false;
        try {
            this.reader.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Get input from the prompt and process commands.
     */
    protected void getInput()
    {
        String cmd = null;
        
        // promt and get
        System.out.print(this.prompt);
        try {
            cmd = this.reader.readLine();
            if (cmd != null) {
                cmd = cmd.trim();
            } else {
                // End of input is treated as a typed "exit", so the shell stops rather than
                // reading null forever. It is also recorded in the history.
                cmd = "exit";
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            close();
            return;
        }
        
        // no cmd?
        if (cmd.length() == 0) 
        {
            // Blank lines return before addToRing, so they never appear in the history.
            return;
        }
        
        // Lines are recorded even when they name no known command.
        addToRing(cmd);
        
        // look up correct command
        String[] cmdLine = Command.makeCmdLine(cmd);
        // The lookup matches the first token exactly and case-sensitively. cmd is non-empty after
        // trim, so cmdLine has at least one token.
        Command command = (Command) this.commands.get(cmdLine[0]);
        if (command == null)
        {
            System.err.println("ERROR: Invalid command: " + cmd);
            usage();
            return;
        }
        
        // gather args
        String[] args = new String[cmdLine.length - 1];
        // Drops the command name and keeps the rest as options and args.
        System.arraycopy(cmdLine, 1, args, 0, args.length);
        command.init(args);
        
        // execute
        Thread t = new Thread(command);
        // The command runs on a new thread that is joined at once, so commands run one at a time.
        t.start();
        try {
            t.join();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
    
    private void addToRing(String s)
    {
        // counter counts every recorded line and the slot is counter mod 20. For example, the 23rd
        // line (counter 22) overwrites slot 2.
        int idx = this.counter++;
        if (idx >= ring.length)
            idx = idx%ring.length;
        ring[idx] = s;
    }
    
    /**
     * The usage statement
     */
    private void usage()
    {
    	List list = new ArrayList(this.commands.values());
        // Sorted by name through Command.compareTo, so both "exit" and "quit" are listed.
        Collections.sort(list);
        
        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
        	Command cmd = (Command) iter.next();
            cmd.usage();
        }
    }
    
    /**
     * The most recent commands, up to 20.
     */
    private void history()
    {
        // Before the ring fills, idx is 0 and each entry is numbered by its slot.
        int idx = counter - ring.length;
        if (idx < 0)
            idx = 0;
        
        for (int i = 0; i < ring.length; i++)
        {
            String str = ring[(idx+i)%ring.length];
            // Slots fill in order from 0, so the first null means no later slot is used.
            if (str == null)
                return;
            
            System.out.println( (idx+i) + ": " + str);
        }
    }
    
    /*
     * Add a Command.
     */
    protected void addCommand(Command command)
    {
        // Keyed by name, so adding a second command with the same name replaces the first.
        this.commands.put(command.getName(), command);
    }
}
