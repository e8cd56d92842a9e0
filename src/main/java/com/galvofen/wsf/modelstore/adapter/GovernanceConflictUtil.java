package com.galvofen.wsf.modelstore.adapter;

/**
 * Thread local class to store Exception error message during import registry based 
 * on the conflict handling option
 *
 */
public final class GovernanceConflictUtil {
	
    /**
     * The message is visible only to the thread that set it and stays until that thread sets it
     * again.
     */
    private static final ThreadLocal<String> exception = new ThreadLocal<String>();
	
    private GovernanceConflictUtil() {
    }
    
    public static void setException(String ex){
    	exception.set(ex);
    }
    
    public static String getException(){
    	return exception.get();
    }

}
