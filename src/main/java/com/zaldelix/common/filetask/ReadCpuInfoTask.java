/*
 * Asks the Cpu singleton to load CPU information, and returns 1 on success or -1 on any exception.
 */
package com.zaldelix.common.filetask;

import com.zaldelix.common.tools.Cpu;

public class ReadCpuInfoTask extends FileTask{
	@Override
	protected Object fileOperate() {
		try {
			Cpu.getCpuInstance().loadCpuInfo();
		} catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

}
