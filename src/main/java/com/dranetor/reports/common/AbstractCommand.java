/*
 * Template for commands. execute checks the disposed flag, runs initialize once, then runs setup,
 * perform and update on every call. redo repeats only perform and update. A subclass must supply
 * perform; it overrides setup, update and undo when it has state for them.
 */
package com.dranetor.reports.common;

/**
 * Base of the commands. execute() runs the steps in order: initialize (first time only), setup
 * (records the state that undo needs), perform (the change itself) and update (brings dependent
 * state up to date). undo and redo are overridden by each command that keeps undo state; the base
 * undo refuses a command that cannot be undone and the base redo performs the change again. A
 * disposed command no longer validates or runs.
 */
public abstract class AbstractCommand implements Command
{
    private final String name;
    /**
     * Set only by the base initialize. An override that does not call super runs initialize again
     * on every execute.
     */
    private boolean initialized;
    private boolean disposed;

    protected AbstractCommand(String name)
    {
        this.name = name;
    }

    public void validate() throws CrystalException
    {
        if (disposed)
        {
            throw new CommandException();
        }
    }

    public void execute() throws CrystalException
    {
        if (disposed)
        {
            throw new CommandException();
        }
        // Only the first execute initializes, but every execute runs setup again, so the undo
        // state recorded by setup is refreshed each time.
        if (!initialized)
        {
            initialize();
        }
        setup();
        perform();
        update();
    }

    public boolean canUndo()
    {
        // Undo is allowed by default. A subclass that returns false makes the base undo throw
        // CommandException.
        return true;
    }

    /**
     * Prepares the command before its first run. Overrides must call this one.
     */
    protected void initialize() throws CrystalException
    {
        initialized = true;
    }

    /**
     * Releases the command; it cannot run afterwards.
     */
    protected void dispose()
    {
        // Only the flag is set; nothing is freed. From then on validate and execute throw
        // CommandException.
        disposed = true;
    }

    /**
     * Records what undo needs, just before perform. A command with nothing to record keeps this.
     */
    protected void setup() throws CrystalException
    {
    }

    protected abstract void perform() throws CrystalException;

    /**
     * Brings state that depends on the change up to date after perform or redo. A command that
     * leaves nothing dependent keeps this.
     */
    protected void update() throws CrystalException
    {
    }

    protected void undo() throws CrystalException
    {
        if (!canUndo())
        {
            throw new CommandException();
        }
    }

    protected void redo() throws CrystalException
    {
        // setup is not run again here, so redo relies on the undo state recorded by the last
        // execute.
        perform();
        update();
    }

    /**
     * The name the command was created with, as log lines and error messages show it.
     */
    public String getCommandName()
    {
        return name;
    }

    public String toString()
    {
        // Same text as getCommandName.
        return name;
    }
}
