/*
 * Wraps one NodeItem in a copier subclass chosen by which of its thirteen value kinds is non-null,
 * so that an item in a new template can be paired with an item from an old one and receive its
 * value. getWrapper picks the subclass, matches decides whether an old copier pairs with this one,
 * and copyValue carries the old value onto the new object. Each step first asks a shared manager
 * singleton for a copier or matcher registered under the context's content type and the new value
 * object. It falls back to NodeItemCopierHelper when there is no context or nothing is registered.
 */
package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Jdbc;
import com.qualara.execution.xml.Keywords;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Odbc;
import com.qualara.execution.xml.Output;
import com.qualara.execution.xml.Password;
import com.qualara.execution.xml.PredictiveServer;
import com.qualara.execution.xml.RepositoryObject;
import com.qualara.execution.xml.Simple;
import com.qualara.execution.xml.Topic;
import com.qualara.mgmt.prms.ui.UIWorkTemplateCopierManager;
import com.qualara.mgmt.prms.ui.UIWorkTemplateMatcherManager;

public abstract class NodeItemCopier
{
    /**
     * Fetched once when the class is initialised and shared by every copier instance. Lookups pass
     * the context's content type plus the new value object, and a matcher found here overrides the
     * helper's default comparison.
     */
    protected static UIWorkTemplateMatcherManager matcherManager = UIWorkTemplateMatcherManager.getInstance();
    /**
     * Copy-side counterpart of matcherManager. When getCopier returns a copier, the early return
     * in each copyValue skips the helper fallback entirely, so only one of the two ever writes to
     * the new object.
     */
    protected static UIWorkTemplateCopierManager  copierManager  = UIWorkTemplateCopierManager.getInstance();

    /**
     * The wrapped item. Each subclass reads only its own kind from it; for example, TopicCopier
     * only calls getTopic and never looks at the other twelve kinds.
     */
    private NodeItem               i_item;
    /**
     * Null when the one-argument constructor or getWrapper(item) built this copier. Every subclass
     * then bypasses both managers and uses only the helper.
     */
    private TemplateCopyContext i_context;

    //==================================================================
    //  Node Item wrapper classes
    //==================================================================

    public static class TopicCopier extends NodeItemCopier
    {
        public TopicCopier( NodeItem item ) { super(item); }
        public TopicCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Unlike matches below, this does not test old's copier kind. It reads the Topic from
            // whatever item old wraps and passes it on as is.
            Topic newObject = getItem().getTopic();
            Topic oldObject = old.getItem().getTopic();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                // The lookup is keyed by content type and the new Topic. Note the argument order:
                // the registered copier takes old before new, while the helper call below takes
                // new before old.
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    // Returning here keeps the helper from running after the registered copier, so
                    // its result is not overwritten.
                    return;
                }
            }
            // Reached when there is no context or when no copier is registered for this content
            // type and value.
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Only another TopicCopier can match. Any other wrapper gives false, and so does a
            // null old, because instanceof is false for null.
            if (old instanceof TopicCopier)
            {
                Topic newObject = getItem().getTopic();
                Topic oldObject = old.getItem().getTopic();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        // The matcher's answer is final, even when it is false; the helper
                        // comparison is not consulted as a second opinion.
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                // Default comparison, used when there is no context or no matcher is registered
                // for the content type.
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class SimpleCopier extends NodeItemCopier
    {
        public SimpleCopier( NodeItem item ) { super(item); }
        public SimpleCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Same lookup-then-fallback order as TopicCopier, applied to the Simple value. The old
            // copier's kind is not checked before its Simple is read.
            Simple newObject = getItem().getSimple();
            Simple oldObject = old.getItem().getSimple();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // A non-Simple wrapper or a null old returns false without touching either item.
            if (old instanceof SimpleCopier)
            {
                Simple newObject = getItem().getSimple();
                Simple oldObject = old.getItem().getSimple();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class RepositoryObjectCopier extends NodeItemCopier
    {
        /**
         * The one-argument form leaves the context null, so neither copyValue nor matches here
         * will reach the managers.
         */
        public RepositoryObjectCopier( NodeItem item ) { super(item); }
        public RepositoryObjectCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Unlike the Topic and Simple copiers, copyValue is guarded by the old copier's kind.
            // With any other wrapper it returns without changing the new RepositoryObject.
            if (old instanceof RepositoryObjectCopier)
            {
                RepositoryObject newObject = getItem().getRepositoryObject();
                RepositoryObject oldObject = old.getItem().getRepositoryObject();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                    if (copier != null)
                    {
                        copier.copy(context, oldObject, newObject);
                        return;
                    }
                }
                // The helper runs only inside the guarded branch, so a mismatched old copier never
                // reaches it.
                NodeItemCopierHelper.copy(newObject, oldObject);
            }
        }
        public boolean matches( NodeItemCopier old )
        {
            // Same guard as copyValue, so both methods accept exactly the same old copiers.
            if (old instanceof RepositoryObjectCopier)
            {
                RepositoryObject newObject = getItem().getRepositoryObject();
                RepositoryObject oldObject = old.getItem().getRepositoryObject();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class PredictiveServerCopier extends NodeItemCopier
    {
        public PredictiveServerCopier( NodeItem item ) { super(item); }


        public void copyValue( NodeItemCopier old )
        {
            // Guarded like RepositoryObjectCopier. If old is not a PredictiveServerCopier, nothing
            // is copied and no error is raised.
            if (old instanceof PredictiveServerCopier)
            {
                PredictiveServer newObject = getItem().getPredictiveServer();
                PredictiveServer oldObject = old.getItem().getPredictiveServer();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                    if (copier != null)
                    {
                        copier.copy(context, oldObject, newObject);
                        return;
                    }
                }
                // Fallback uses the two-argument helper overload, which does not receive the
                // context.
                NodeItemCopierHelper.copy(newObject, oldObject);
            }
        }
        public PredictiveServerCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        public boolean matches( NodeItemCopier old )
        {
            // Pairs only with another PredictiveServerCopier; the matcher, when registered,
            // decides the final result.
            if (old instanceof PredictiveServerCopier)
            {
                PredictiveServer newObject = getItem().getPredictiveServer();
                PredictiveServer oldObject = old.getItem().getPredictiveServer();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class PasswordCopier extends NodeItemCopier
    {
        public PasswordCopier( NodeItem item ) { super(item); }
        public PasswordCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Reads old's Password without checking old's copier kind; matches is the only method
            // here that tests it.
            Password newObject = getItem().getPassword();
            Password oldObject = old.getItem().getPassword();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                // A copier registered for this content type and Password value takes full charge
                // of the copy.
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            // Without a context or a registered copier, the two-argument helper copies the value,
            // with new first and old second.
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Only another PasswordCopier can match; every other case returns false.
            if (old instanceof PasswordCopier)
            {
                Password newObject = getItem().getPassword();
                Password oldObject = old.getItem().getPassword();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class OutputCopier extends NodeItemCopier
    {
        public OutputCopier( NodeItem item ) { super(item); }
        public OutputCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Reads old's Output without a kind check, as Topic and Simple do.
            Output newObject = getItem().getOutput();
            Output oldObject = old.getItem().getOutput();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            // Unlike most kinds, the fallback uses the helper overload that takes the context.
            // That overload receives null whenever this copier was built without one, because the
            // null check above only guards the manager lookup.
            NodeItemCopierHelper.copy(context, newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Matching still uses the two-argument helper, so the context is not passed to the
            // default comparison.
            if (old instanceof OutputCopier)
            {
                Output newObject = getItem().getOutput();
                Output oldObject = old.getItem().getOutput();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class OdbcCopier extends NodeItemCopier
    {
        public OdbcCopier( NodeItem item ) { super(item); }

        public void copyValue( NodeItemCopier old )
        {
            // Same pattern as Topic: no kind check on old, a manager lookup when there is a
            // context, then the two-argument helper.
            Odbc newObject = getItem().getOdbc();
            Odbc oldObject = old.getItem().getOdbc();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public OdbcCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }
        public boolean matches( NodeItemCopier old )
        {
            // Pairs only with another OdbcCopier. The two-argument constructor for this class
            // follows copyValue but sets the same two fields as in the other subclasses.
            if (old instanceof OdbcCopier)
            {
                Odbc newObject = getItem().getOdbc();
                Odbc oldObject = old.getItem().getOdbc();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class NodeCopier extends NodeItemCopier
    {
        public NodeCopier( NodeItem item ) { super(item); }
        public NodeCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Reads old's Node without a kind check.
            Node newObject = getItem().getNode();
            Node oldObject = old.getItem().getNode();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                // With a context, a registered copier wins and returns early, as in the other
                // kinds.
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
                // With a context but no registered copier, the context-taking helper overload is
                // used. Unlike Output and Input, that overload never receives a null context from
                // here.
                NodeItemCopierHelper.copy(context, newObject, oldObject);
            }
            else
            {
                // Without a context, the two-argument overload is used instead, so a null context
                // is never forwarded.
                NodeItemCopierHelper.copy(newObject, oldObject);
            }
        }
        public boolean matches( NodeItemCopier old )
        {
            // Only another NodeCopier can match; the matcher, if any, gets the new Node before the
            // old.
            if (old instanceof NodeCopier)
            {
                Node newObject = getItem().getNode();
                Node oldObject = old.getItem().getNode();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class KeywordsCopier extends NodeItemCopier
    {
        public KeywordsCopier( NodeItem item ) { super(item); }
        public KeywordsCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Same pattern as Topic for Keywords values: manager copier first, then the
            // two-argument helper.
            Keywords newObject = getItem().getKeywords();
            Keywords oldObject = old.getItem().getKeywords();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Returns false for any other wrapper kind or for null.
            if (old instanceof KeywordsCopier)
            {
                Keywords newObject = getItem().getKeywords();
                Keywords oldObject = old.getItem().getKeywords();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class JdbcCopier extends NodeItemCopier
    {
        public JdbcCopier( NodeItem item ) { super(item); }
        public JdbcCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Same pattern for Jdbc values; old's kind is not checked before its Jdbc is read.
            Jdbc newObject = getItem().getJdbc();
            Jdbc oldObject = old.getItem().getJdbc();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Pairs only with another JdbcCopier.
            if (old instanceof JdbcCopier)
            {
                Jdbc newObject = getItem().getJdbc();
                Jdbc oldObject = old.getItem().getJdbc();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class InputCopier extends NodeItemCopier
    {
        public InputCopier( NodeItem item ) { super(item); }
        public InputCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Reads old's Input without a kind check.
            Input newObject = getItem().getInput();
            Input oldObject = old.getItem().getInput();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            // Like Output, the fallback passes the context to the helper even when it is null.
            NodeItemCopierHelper.copy(context, newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Matching ignores the context in its fallback and calls the two-argument helper.
            if (old instanceof InputCopier)
            {
                Input newObject = getItem().getInput();
                Input oldObject = old.getItem().getInput();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class BooleanCopier extends NodeItemCopier
    {
        public BooleanCopier( NodeItem item ) { super(item); }
        public BooleanCopier ( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Fully qualified so it is not taken for java.lang.Boolean, which every Java file
            // imports implicitly.
            com.qualara.execution.xml.Boolean newObject = getItem().getBoolean();
            com.qualara.execution.xml.Boolean oldObject = old.getItem().getBoolean();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            // Fallback to the two-argument helper when there is no context or no registered
            // copier.
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Only another BooleanCopier can match.
            if (old instanceof BooleanCopier)
            {
                com.qualara.execution.xml.Boolean newObject = getItem().getBoolean();
                com.qualara.execution.xml.Boolean oldObject = old.getItem().getBoolean();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }
    //------------------------------------------------------------------

    public static class ChoiceCopier extends NodeItemCopier
    {
        public ChoiceCopier( NodeItem item ) { super(item); }
        public ChoiceCopier( TemplateCopyContext context, NodeItem item ) { super(context, item); }

        //------------------------------------------------------------------

        public void copyValue( NodeItemCopier old )
        {
            // Same pattern for Choice values: manager copier first, then the helper.
            Choice newObject = getItem().getChoice();
            Choice oldObject = old.getItem().getChoice();

            TemplateCopyContext context = getTemplateCopyContext();
            if (context != null)
            {
                ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newObject);
                if (copier != null)
                {
                    copier.copy(context, oldObject, newObject);
                    return;
                }
            }
            NodeItemCopierHelper.copy(newObject, oldObject);
        }
        public boolean matches( NodeItemCopier old )
        {
            // Returns false for any other wrapper kind or for null.
            if (old instanceof ChoiceCopier)
            {
                Choice newObject = getItem().getChoice();
                Choice oldObject = old.getItem().getChoice();

                TemplateCopyContext context = getTemplateCopyContext();
                if (context != null)
                {
                    ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), newObject);
                    if (matcher != null)
                    {
                        return matcher.matches(context, newObject, oldObject);
                    }
                }
                return NodeItemCopierHelper.matches(newObject, oldObject);
            }
            return false;
        }
    }

    //==================================================================
    //  Factory methods, constructors and accessors
    //==================================================================

    public static NodeItemCopier getWrapper( NodeItem item )
    {
        // Delegates with a null context, so the returned copier never consults either manager.
        return getWrapper(null, item);
    }
    // Returns the copier for the first populated item kind, or null if none is set
    public static NodeItemCopier getWrapper( TemplateCopyContext context, NodeItem item )
    {
        // The checks run in a fixed order and the first non-null kind wins. For example, an item
        // with both Node and Topic set yields a NodeCopier, whose methods read only the Node. A
        // null item throws NullPointerException at this first call.
        if (item.getBoolean() != null)
        {
            return new BooleanCopier(context, item);
        }
        if (item.getChoice() != null)
        {
            return new ChoiceCopier(context, item);
        }
        if (item.getInput() != null)
        {
            return new InputCopier(context, item);
        }
        if (item.getJdbc() != null)
        {
            return new JdbcCopier(context, item);
        }
        if (item.getKeywords() != null)
        {
            return new KeywordsCopier(context, item);
        }
        if (item.getNode() != null)
        {
            return new NodeCopier(context, item);
        }
        if (item.getOdbc() != null)
        {
            return new OdbcCopier(context, item);
        }
        if (item.getOutput() != null)
        {
            return new OutputCopier(context, item);
        }
        if (item.getPassword() != null)
        {
            return new PasswordCopier(context, item);
        }
        if (item.getPredictiveServer() != null)
        {
            return new PredictiveServerCopier(context, item);
        }
        if (item.getRepositoryObject() != null)
        {
            return new RepositoryObjectCopier(context, item);
        }
        if (item.getSimple() != null)
        {
            return new SimpleCopier(context, item);
        }
        if (item.getTopic() != null)
        {
            return new TopicCopier(context, item);
        }
        // Reached only when all thirteen kinds are null, so callers must handle a null result.
        return null;
    }
    /**
     * Leaves i_context null, which has the same effect as passing null to the two-argument
     * constructor.
     */
    public NodeItemCopier( NodeItem item ) { i_item    = item; }
    /**
     * The context may be null; each subclass checks it before every manager lookup.
     */
    public NodeItemCopier( TemplateCopyContext context, NodeItem item ) {
        i_item    = item;
        i_context = context;
    }

    public NodeItem getItem()
    {
        return i_item;
    }
    public TemplateCopyContext getTemplateCopyContext() {
        // i_context is private and assigned only in the constructors, so the value set at
        // construction holds for the copier's whole life.
        return i_context;
    }
    //==================================================================
    //  Abstract methods
    //==================================================================

    public abstract void copyValue( NodeItemCopier old );
    /**
     * Every subclass returns true only for an old copier of its own subclass. The result comes
     * from the registered matcher when one is found, and otherwise from the helper.
     */
    public abstract boolean matches( NodeItemCopier old );
}
