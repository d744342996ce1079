package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 *  This wrapper class wraps a {@link org.eclipse.jface.fieldassist.IContentProposalProvider}
 *  and returns the proposals of the wrapped provider in a new array.
 */
@PRMSuiCopyright
public class ContentProposalProviderWrapper implements IContentProposalProvider
{
  private IContentProposalProvider ii_provider;
  
  /**
   *  Constructor.
   *  @param provider contains the original provider
   */
  public ContentProposalProviderWrapper(IContentProposalProvider provider)
  {
    ii_provider = provider;
  }
  
  /**
   *  Implementation of interface method.
   *  Collects the proposals of the wrapped provider, each of which is expected
   *  to be a {@link ContentProposal}.
   */
  public IContentProposal[] getProposals(String contents, int position)
  {
    // A null provider or a null result yields an empty array, never null.
    List<IContentProposal> propArr = new ArrayList<IContentProposal>();
    int numTags = 0;
    IContentProposal[] origProposals = (IContentProposal[])null;
    
    if (ii_provider != null)
    {
      origProposals = ii_provider.getProposals(contents, position);
    }
   
    if (origProposals != null)
    {
      numTags = origProposals.length;
      ContentProposal prop;
        
      for (int i = 0; i < numTags; i++)
      {
        // Every proposal must be a ContentProposal; any other implementation throws
        // ClassCastException.
        prop = (ContentProposal)origProposals[i];
        propArr.add(prop);
      }
    }
    
    // The list size equals numTags, so this presized array is filled and returned as a fresh copy.
    IContentProposal[] proposals = (IContentProposal[])propArr.toArray(new IContentProposal[numTags]);
    return proposals;
  }
}
