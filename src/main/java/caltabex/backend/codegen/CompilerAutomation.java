package caltabex.backend.codegen;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import caltabex.gui.UIBits;
import caltabex.util.FileUtils;

/**
 * Utilities to automatically compile the C code of a refinement via
 * g++. For convenience, also equipped for optionally automatically
 * running the compiled code.
 */
public class CompilerAutomation {
    
    /**
     * Compile and run the C code in a new process asynchronously,
     * calling a completion action on completion.
     * 
     * @param code
     *            the C code to compile and run
     * @param completionAction
     *            the action to run on completion or failure of the
     *            compile/run
     * @return an object allowing the thread to be interrupted
     */
    public static Cancellable compileRunAsync(
            String code,
            CompileRunCompletionAction completionAction)
    {
        // The thread is started before the canceller is handed back, so a cancel that arrives
        // before the compile process has been registered does nothing.
        CompileRunThread thread
            = new CompileRunThread(code, completionAction);
        thread.start();
        return thread.getCanceller();
    }

    /**
     * Compile and run the given C code synchronously, returning the output
     * printed by the program.
     * 
     * @param code the C code to compile and run
     * @return the output of the program
     */
    public static String compileRun(String code)
        throws IOException, InterruptedException, CompilationFailureException,
            UserInterruptException
    {
        // Null listener and notifier: this call blocks until the program ends and cannot be
        // cancelled.
        return compileRunImpl(code, null, null);
    }

    /**
     * Indicate the result of a cancellable operation.
     */
    public static interface Cancellable {
        /**
         * Cancel the operation.
         */
        public void cancel();
    }
    
    /**
     * Actions to take once a compile/run of some C code has succeeded or
     * failed.
     */
    public static interface CompileRunCompletionAction {
        
        /**
         * Run after a successful compile run.
         * 
         * @param actualProgramOutput
         *            the actual program output as a String
         */
        public void onSuccess(String actualProgramOutput);
        
        /**
         * Run after an unsucessful compile run.
         * 
         * @param e
         *            the Exception resulting in the unsuccessful
         *            compile run
         */
        public void onFailure(Exception e);
    }
    
    /**
     * A thread dedicated to the compiling and running of the given code.
     * The currently executing process can be killed through the canceller,
     * in which case failure is signalled via the completion action.
     */
    private static class CompileRunThread extends Thread
            implements ProcessStartListener, UserInterruptNotifier
    {
        private String code;
        private CompileRunCompletionAction completionAction;
        /**
         * Holds the compile process, then the run process; cancel always targets whichever was
         * registered last.
         */
        private volatile Process currentProcess;
        /**
         * Set only by the canceller, and only after a process has been destroyed.
         */
        private volatile boolean userInterrupted;
        
        public CompileRunThread(
                String code,
                CompileRunCompletionAction completionAction)
        {
            this.code = code;
            this.completionAction = completionAction;
            userInterrupted = false;
        }
        
        @Override
        public void run() {
            try {
                // Any exception from the compile or run, checked or unchecked, is routed to
                // onFailure rather than ending the thread.
                completionAction.onSuccess(compileRunImpl(code, this, this));
            }
            catch (Exception e) {
                // Killing the program closes its output, so a cancel can also end in an
                // IOException; after a cancel the failure is the user's interrupt.
                completionAction.onFailure(userInterrupted ? new UserInterruptException() : e);
            }
        }
        
        @Override
        public void processStarted(Process process) {
            this.currentProcess = process;
        }
        
        @Override
        public boolean isUserInterrupted() {
            return userInterrupted;
        }

        public Cancellable getCanceller() {
            return new CompileRunCanceller();
        }
        
        private class CompileRunCanceller implements Cancellable {
            
            @Override
            public void cancel() {
                // Before the first process is registered there is nothing to kill, and the
                // interrupt flag stays false.
                if (currentProcess != null) {
                    userInterrupted = true;
                    currentProcess.destroy(); // stop the process
                }
            }
        }
    }
    
    /**
     * Handles the notification that a process has started.
     */
    private static interface ProcessStartListener {
        
        /**
         * Called when a new process has been started.
         * @param process the process that has started
         */
        public void processStarted(Process process);
    }
    
    /**
     * Indicates when the user has interrupted the current compile/run.
     */
    private static interface UserInterruptNotifier {

        /**
         * Get whether the user performed some interrupt indicating to
         * stop the compile or run.
         * 
         * @return whether the user interrupted the compile/run process
         */
        public boolean isUserInterrupted();
    }
    
    /**
     * Exception thrown when the user preempted the compilation or execution of a
     * program.
     */
    public static class UserInterruptException extends Exception {
    }
    
    /**
     * Compile and run the given C code, returning the Strings printed by the
     * program. This is the synchronous, private implementation of an
     * asynchronous process, taking the ProcessStartListener and
     * UserInterruptNotifier parameters for optional process-killing purposes.
     * 
     * @param code the C code to compile
     * @param processStartListener the listener for process start events
     * @param userInterruptNotifier the listener for user interrupts
     * @return the output of the program
     * @throws IOException if an IOException occurs during the writing of files
     * or getting the output of the g++ process
     * @throws InterruptedException if the execution thread is interrupted
     * @throws CompilationFailureException if the program could not compile
     * @throws UserInterruptException if the process was ended due to a user
     * interrupt
     */
    private static String compileRunImpl(
            String code,
            ProcessStartListener processStartListener,
            UserInterruptNotifier userInterruptNotifier)
        throws IOException, InterruptedException, CompilationFailureException,
            UserInterruptException
    {
        
        // A fresh directory for each call, so the fixed names a.cpp and a.out never clash between
        // runs.
        File tempDir = createTempDir();
        tempDir.deleteOnExit();
        
        File mainCode = new File(tempDir.getAbsolutePath() + separator + "a.cpp");
        File mainExe = new File(tempDir.getAbsolutePath() + separator + "a.out");
        // Deleted at exit in the reverse order of these calls, so the files go before their
        // directory.
        mainCode.deleteOnExit();
        mainExe.deleteOnExit();
        
        FileUtils.writeContents(mainCode, code);
        // Loop through and add all included libraries
        Map<String, URL> libraryFiles = CCodeGenerator.getLibraryFiles();
        for (String key : libraryFiles.keySet()) {
            // Library files are copied beside a.cpp under their map keys, so includes resolve
            // relative to the temporary directory.
            File libraryFile = new File(tempDir.getAbsolutePath() + separator + key);
            libraryFile.deleteOnExit();
            FileUtils.writeContents(libraryFile, readContents(libraryFiles.get(key)));
        }
        
        List<File> includedDirectories = new ArrayList<>();
        for (String includedDir : CCodeGenerator.getIncludePaths()) {
        	// Include paths are taken relative to the temporary directory, matching where the
        	// library files were just written.
        	includedDirectories.add(new File(tempDir.getAbsolutePath() + separator + includedDir));
        }
        
        System.out.println("about to compile");
        List<String> compileCommand = buildCompileCommand(mainCode, includedDirectories, mainExe);
        System.out.println("compile command is: " + String.join(" ", compileCommand));
        // One argument a path, so a temporary directory path with spaces stays whole.
        Process compileProcess = new ProcessBuilder(compileCommand).start();
        
        // The process is registered only after exec returns; a cancel in between does not reach
        // it.
        if (processStartListener != null) {
            processStartListener.processStarted(compileProcess);
        }
        
        // read any error output from g++
        StringBuilder sb = new StringBuilder();
        BufferedReader errorReader =
            new BufferedReader(new InputStreamReader(compileProcess.getErrorStream()));
        String errorLine;
        // stderr is drained to the end before waitFor, so g++ cannot block on a full pipe while
        // this thread waits for it to exit.
        while ((errorLine = errorReader.readLine()) != null) {
            sb.append(errorLine);
            sb.append("\n");
        }
        errorReader.close();
        
        // Warnings on a zero exit are discarded; only a non-zero exit turns the collected stderr
        // into the exception. A compile killed by cancel also lands here, because the interrupt
        // flag is not consulted in this phase.
        if (compileProcess.waitFor() != 0) { // compilation failed
            System.err.println("Compilation failed:");
            String errorMsg = sb.toString();
            System.err.println(errorMsg);
            throw new CompilationFailureException(errorMsg);
        }
        
        System.out.println("about to run");
        // The program's stderr goes to ours, so a program that writes much there cannot block on
        // a full pipe.
        Process runProcess = new ProcessBuilder(mainExe.getAbsolutePath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();

        if (processStartListener != null) {
            processStartListener.processStarted(runProcess);
        }
        
        BufferedReader processOutputReader =
                new BufferedReader(new InputStreamReader(
                        runProcess.getInputStream()));
       
        // read the stdout output from the process
        String line;
        StringBuilder programOutput = new StringBuilder();
        
        // The interrupt flag is checked once per line read, and once more when the output ends.
        while ((line = processOutputReader.readLine()) != null) {
            // shouldn't do any additional work if the user has interrupted
            if (userInterruptNotifier != null
                    && userInterruptNotifier.isUserInterrupted())
            {
                throw new UserInterruptException();
            }
            programOutput.append(line);
            // Every line, including the last, gets '\n', so non-empty output always ends with one
            // and "\r\n" endings become '\n'.
            programOutput.append('\n');
        }
        processOutputReader.close();
        // Killing the program closes its output, which ends the loop above with no further line.
        if (userInterruptNotifier != null && userInterruptNotifier.isUserInterrupted()) {
            throw new UserInterruptException();
        }
        
        return programOutput.toString();
    }
    
    /**
     * Create a temporary directory, returning the File.
     * @throws IllegalStateException if the directory could not be created after
     * some number of attempts
     */
    private static File createTempDir() {
        File temp = new File(System.getProperty("java.io.tmpdir"));

        // Names are the start time plus a counter, e.g. T-0 through T-4 for start time T; mkdir
        // fails if a name already exists.
        String baseName = System.currentTimeMillis() + "-";
        
        // try 5 times before giving up
        for (int counter = 0; counter < 5; counter++) {
          File tempDir = new File(temp, baseName + counter);
          if (tempDir.mkdir()) {
            return tempDir;
          }
        }
        
        // shouldn't have been able to fail 5 times in a row
        throw new IllegalStateException("Failed to create directory within "
                + "5 attempts (tried " + baseName + "0 to " + (baseName + 4) + ")");
    }
    
    /**
     * Reads the contents of the file specified by the given resource and returns those 
     * contents as a String.
     * 
     * @param resource the URL resource specifying the file to read
     * @throws RuntimeException if an IOException occurs with respect to the file's
     * contents
     * @return the file's contents as a String
     */
    private static String readContents(URL resource) {
    	
    	// Initiate reading of resource's contents
    	try (BufferedReader fileReader =
    				new BufferedReader(new InputStreamReader(resource.openStream()))) {
    		StringBuilder sb = new StringBuilder();
    		String line;

    		// Read the resource line-by-line and re-establish the correct line breaks
    		while ((line = fileReader.readLine()) != null) {
    			sb.append(line);
    			// Lines are rejoined with the platform separator, so the copy gets the host's line
    			// endings and always ends with a separator.
    			sb.append(lineSep);
    		}
    		
    		return sb.toString();
    	} catch (IOException e) {
    		throw new RuntimeException("Error: could not read file: " + resource);
    	}

    }
   
    
    /*
     * Make some conveniently settable system-dependent constants.
     */
    private static String separator = UIBits.separator;
    /**
     * Initialised at class load, before any of the static methods above can run.
     */
    private static String lineSep = UIBits.lineSep;
    
    
    /**
     * Builds the command to compile the main file from the filesystem.
     * 
     * @param mainFile the main file to compile
     * @param includedDirectories list of paths to included directories, if any
     * @param mainExe the executable to write
     * @return the command as its list of arguments
     */
    private static List<String> buildCompileCommand(File mainFile, List<File> includedDirectories, File mainExe) {
        
        List<String> command = new ArrayList<>();
        // Example result: g++ --std=c++0x -I /tmp/T-0/inc /tmp/T-0/a.cpp -o /tmp/T-0/a.out, with
        // one -I per include directory.
        command.addAll(List.of("g++", "--std=c++0x"));
        
        // Add any necessary -I arguments for included directories
        for (File includedDir : includedDirectories) {
        	command.addAll(List.of("-I", includedDir.getAbsolutePath()));
        }
        
        command.add(mainFile.getAbsolutePath());
        command.add("-o");
        command.add(mainExe.getAbsolutePath());
       
        return command;
    }
    
    /**
     * Indicate that compilation of a C file failed, and hold on to the compile
     * error message
     */
    public static class CompilationFailureException extends Exception {
        
        private String errors;
        
        public CompilationFailureException(String errors) {
            // getMessage carries the prefix; getErrors returns the raw g++ stderr without it.
            super("Compilation failed:\n" + errors);
            this.errors = errors;
        }
        
        public String getErrors() {
            return errors;
        }
    }
}
