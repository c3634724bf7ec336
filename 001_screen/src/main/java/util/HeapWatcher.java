package util;

import entity.Entity;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import testtree.BaseNode;

/**
 * Button showing heap usage as a red/green bar; clicking it requests a garbage collection.
 */
public class HeapWatcher extends ColorizedButton implements Runnable{
	
	public HeapWatcher(){
		setOpaque(false);
		addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.gc();
			}
		});
		// The thread is started in the constructor and never ends; it calls setText off the event
		// thread once a second.
		new Thread(this).start();
		setFont(getFont().deriveFont(10.0f));
	}
	
	@Override
	public void run(){
		getBackground();
		while(true){ // Loop for-Ever
			// Total amount of memory in the Java virtual machine...
			long totalMemory = Runtime.getRuntime().totalMemory();
	
			// Total amount of free memory in the Java Virtual Machine...
			long freeMemory = Runtime.getRuntime().freeMemory();

			// Total Used Memory...
			long usedMemory = totalMemory - freeMemory;
	
			// Max Memory...
			long maxMemory = Runtime.getRuntime().maxMemory();

			int pctUsed;
			if(maxMemoryMode){
				// Long arithmetic before dividing avoids overflow; for example 300M used of 1200M
				// max gives 25.
				pctUsed = Math.round(usedMemory * 100L / maxMemory);
			}else{
				pctUsed = Math.round(usedMemory * 100L/ totalMemory);
			}
			long totalMemoryInMegs = totalMemory / 1024 / 1024;
			long maxMemoryInMegs = maxMemory / 1024 / 1024;
			long entCnt = Entity.entityCount;
			long nodeCnt = BaseNode.nodeCount;
			if(shortDisplay){
				this.setText("RAM: "+pctUsed+"% (Max: "+maxMemoryInMegs+"M)");
			}else{
				this.setText("RAM: "+pctUsed+"% von "+totalMemoryInMegs+"M (Max: "+maxMemoryInMegs+"M) - "+entCnt+"/"+nodeCnt);
			}
			setPctUsed(pctUsed);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// kommt nicht vor
			}
		}
	}
	
	void setPctUsed(int pctUsed) {
		this.pctUsed = pctUsed;
	}

	@Override
	public void paintComponent(Graphics g){
		g.setColor(Color.RED);
		// The red part is pctUsed percent of the width and the rest is green; it is painted before
		// super so the text appears on top.
		g.fillRect(0, 0, pctUsed * getWidth()/100, getHeight());
		g.setColor(Color.GREEN);
		g.fillRect(pctUsed * getWidth()/100, 0, getWidth()-pctUsed*getWidth()/100, getHeight());
		super.paintComponent(g);
	}

	private int pctUsed; // Prozentwert als 0..100

	private boolean maxMemoryMode = true; // Maximal verwendbares RAM oder in totalMemory zugeteiltes RAM
	private boolean shortDisplay = true; // Kurzanzeige ohne Anzahl Entity-/Knoten-Instanzen

}
