/*
 * d discards all output; scheduling remembers the previous request and reports consecutive repeats
 * to d.
 */
package com.mivinia.engine;

public class Logger  
{	
	private static int prev_process = -1;
	
	public static void d(String tag, String content) 
	{	
	}
	
	public static void scheduling(int process)
	{
		if(process == prev_process)
		{
			d("scheduling", "Duplo: " + process);
		}
		
		prev_process = process;				
	}
}
