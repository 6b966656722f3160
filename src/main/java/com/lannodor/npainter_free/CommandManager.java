package com.lannodor.npainter_free;

import java.util.ArrayList;
import java.util.List;

/**
 * currentStack holds applied commands with the newest last. redoStack holds undone commands, with
 * the most recently undone last.
 */
public class CommandManager{

	public final List<Command> redoStack = new ArrayList<Command>();
	/**
	 * List of executed commands.
	 */
	public List<Command> currentStack = new ArrayList<Command>();
	
	/**
	 * Class constructor.
	 */
	public CommandManager() {

	}

	public void addCommand(Command c) {
		// Any new command discards the redo history.
		redoStack.clear();
		currentStack.add(c);
	}
	
	/**
	 * Undo last command and register it in redoStack.
	 */
	public void undo() {
		int stackSize = currentStackLength();
		// Undo never removes the last remaining command, so currentStack keeps at least one entry
		// once filled.
		if (stackSize > 1) {
			final Command undoCommand = currentStack.get(stackSize - 1);
			currentStack.remove(stackSize - 1);
			redoStack.add(undoCommand);
		}
	}
	
	/**
	 * Get current stack length.
	 * @return current stack length.
	 */
	int currentStackLength() {
		return currentStack.size();
	}

	/**
	 * Runs only the top command, not the whole history.
	 */
	public synchronized void executeStack() {
		int stackSize = currentStackLength();
		if(stackSize >= 1){
			currentStack.get(stackSize-1).execute();
		}
	}
	
	/**
	 * Indicates if there is more redo commands to execute.
	 * @return <code>true</code> if there is more redo commands to execute.
	 */
	public boolean hasMoreRedo() {
		return (redoStack.size() > 0);
	}
	
	/**
	 * Indicates if there is more undo commands to execute.
	 * @return <code>true</code> if there is more undo commands to execute.
	 */
	public boolean hasMoreUndo() {
		return (currentStack.size() > 1);
	}
	
	/**
	 * Redo last undo command and register it in currentStack.
	 */
	public void redo() {
		int stackSize = redoStack.size();
		if (stackSize > 0) {
			final Command redoCommand = redoStack.get(stackSize - 1);
			// Takes the most recently undone command first, so redo reverses undo order.
			redoStack.remove(stackSize - 1);
			currentStack.add(redoCommand);
		}
	}
}
