package app.view;

/**
 * Not instantiable; holds only the ElementOrder flag masks below: the flags that take nodes, those that take
 * edges, and those that take parts of them (NodeSorter).
 */
class ElementMasks
{
    static final int NODE_KINDS = 81;
    static final int EDGE_KINDS = 46;
    static final int PART_KINDS = 124;
    
    private ElementMasks() {
    }
}
