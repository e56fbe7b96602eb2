/*
 * Read-only iterator that yields all elements of one iterator and then all of the other. The
 * constructor flag picks which one goes first.
 */
package app.view;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ChainedIterator implements Iterator {
	
	private final Iterator[] iterators;
	
	private int index;
	
	/**
	 * With keepOrder false, b's elements come before a's.
	 */
	ChainedIterator(Iterator a, Iterator b, boolean keepOrder) {
		if(keepOrder){
			iterators = new Iterator[] { a, b };
		}else{
			iterators = new Iterator[] { b, a };
		}
		index = 0;
	}

	/**
	 * Each exhausted iterator is passed by advancing index, so once index reaches 2 every later
	 * call returns false.
	 */
	public boolean hasNext() {
		while(index < iterators.length){
			boolean more = iterators[index].hasNext();
			if(NodeBox.altFlow){
				return more;
			}
			if(more){
				return true;
			}
			index++;
			if(NodeBox.altFlow){
				break;
			}
		}
		return false;
	}

	public Object next() {
		if(hasNext()){
			// hasNext has already moved index onto an iterator that still has elements.
			return iterators[index].next();
		}else{
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
